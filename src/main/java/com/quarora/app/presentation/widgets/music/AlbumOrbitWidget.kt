/*
 * Binds AlbumOrbitContent to LiveMusicWidget with design number 4, passed to MusicController.get
 * for configuration.
 */
package com.quarora.app.presentation.widgets.music

import com.quarora.app.presentation.widgets.music.ui.AlbumOrbitContent

class AlbumOrbitWidget : LiveMusicWidget(
    designNum = 4,
    content = { state, config, appWidgetId -> AlbumOrbitContent(state, config, appWidgetId) },
)
