package com.quarora.app.presentation.widgets.music

import com.quarora.app.presentation.widgets.music.ui.VinylFocusContent

/**
 * Design number 3 selects this widget's stored customization.
 */
class VinylFocusWidget : LiveMusicWidget(
    designNum = 3,
    content = { state, config, appWidgetId -> VinylFocusContent(state, config, appWidgetId) },
)
