/*
 * Immutable snapshot of music playback for the widget content; its defaults describe an empty
 * state with nothing playing.
 */
package com.quarora.app.presentation.widgets.music

import android.graphics.Bitmap

/**
 * Position and duration are milliseconds, and both default to zero.
 */
data class MusicState(
    val hasAccess: Boolean = false,
    val hasSession: Boolean = false,
    val isPlaying: Boolean = false,
    val title: String = "No Music Playing",
    val artist: String = "",
    val albumArt: Bitmap? = null,
    val positionMs: Long = 0L,
    val durationMs: Long = 0L
)
