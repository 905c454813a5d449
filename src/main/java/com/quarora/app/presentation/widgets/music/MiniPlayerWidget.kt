package com.quarora.app.presentation.widgets.music

/**
 * Design number 6 selects this widget's stored customization.
 */
class MiniPlayerWidget : LiveMusicWidget(
    designNum = 6,
    content = { state, config, appWidgetId -> MiniPlayerWidgetContent(state, config, appWidgetId) },
)
