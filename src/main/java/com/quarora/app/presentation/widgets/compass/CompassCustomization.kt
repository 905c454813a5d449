package com.quarora.app.presentation.widgets.compass

/**
 * Per-widget compass look; only the accent colour has no default, and DEFAULT supplies it when
 * nothing is stored.
 */
data class CompassCustomization(
    val accentColorArgb: Int,
    val backgroundEnabled: Boolean = false,
    val backgroundStyle: Int = 0,
    val sizePercent: Int = 100,
) {
    companion object {
        val DEFAULT = CompassCustomization(
            accentColorArgb = 0xFFEF4444.toInt(),
        )
    }
}
