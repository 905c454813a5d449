package com.quarora.app.presentation.widgets.music

import androidx.glance.GlanceModifier
import androidx.glance.layout.fillMaxWidth

/**
 * The bar lambda receives play, shuffle and repeat state; only shuffle and repeat reach the dock.
 */
class VinylFocusWidget : LiveMusicWidget(
    docked = 3,
    bar = { isPlaying, isShuffled, isRepeating ->
        MusicGlassDockActive(1, modifier = GlanceModifier.fillMaxWidth(), isShuffled, isRepeating)
    }
)
