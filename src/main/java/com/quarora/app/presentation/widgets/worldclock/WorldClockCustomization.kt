package com.quarora.app.presentation.widgets.worldclock

import androidx.compose.ui.graphics.Color

/**
 * Konfigurasi kustomisasi satu widget World Clock.
 *
 * accentColorArgb = warna aksen dalam format ARGB.
 */
data class WorldClockCustomization(
    val accentColorArgb: Int,
    val backgroundEnabled: Boolean = true,
    val backgroundStyle: Int = 0,
    val sizePercent: Int = 100,
) {
    /**
     * accentColorArgb is passed as a packed ARGB Int; -1 has every bit set, giving opaque white.
     */
    val accentColor: Color get() = Color(accentColorArgb)

    /**
     * DEFAULT is what get returns when the cache has no entry.
     */
    companion object {
        // Putih default.
        val DEFAULT = WorldClockCustomization(-1, backgroundEnabled = true, backgroundStyle = 0, sizePercent = 100)
    }
}
