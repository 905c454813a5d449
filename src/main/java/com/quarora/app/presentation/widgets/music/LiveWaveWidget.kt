package com.quarora.app.presentation.widgets.music

/**
 * Design number 5 selects this widget's stored customization.
 */
class LiveWaveWidget : LiveMusicWidget(
    designNum = 5,
    content = { state, config, appWidgetId -> LiveWaveWidgetContent(state, config, appWidgetId) },
)
