/*
 * Binds LiveWaveContent to LiveMusicWidget with design number 5 for its customization lookup.
 */
package com.quarora.app.presentation.widgets.music

import com.quarora.app.presentation.widgets.music.ui.LiveWaveContent

class LiveWaveWidget : LiveMusicWidget(
    designNum = 5,
    content = { state, config, appWidgetId -> LiveWaveContent(state, config, appWidgetId) },
)
