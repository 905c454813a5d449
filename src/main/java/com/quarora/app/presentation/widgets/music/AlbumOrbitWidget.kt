package com.quarora.app.presentation.widgets.music

/**
 * Design number 4 selects which stored customization MusicController returns for this widget.
 */
class AlbumOrbitWidget : LiveMusicWidget(
    designNum = 4,
    content = { state, config, appWidgetId -> AlbumOrbitWidgetContent(state, config, appWidgetId) },
)
