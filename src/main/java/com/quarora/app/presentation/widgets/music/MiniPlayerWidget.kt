/*
 * Binds MiniPlayerContent to LiveMusicWidget with design number 6 for its customization lookup.
 */
package com.quarora.app.presentation.widgets.music

import com.quarora.app.presentation.widgets.music.ui.MiniPlayerContent

class MiniPlayerWidget : LiveMusicWidget(
    designNum = 6,
    content = { state, config, appWidgetId -> MiniPlayerContent(state, config, appWidgetId) },
)
