package com.quarora.app.presentation.widgets.digitalclock

data class DigitalClockCustomization(
    val accentColorArgb: Int,
    val backgroundEnabled: Boolean = true,
    val backgroundStyle: Int = 0,
    val sizePercent: Int = 100
) {
    companion object {
        /**
         * Fallback when a design has no accent color of its own: opaque white, background on,
         * style 0, full size.
         */
        val DEFAULT = DigitalClockCustomization(
            accentColorArgb = 0xFFFFFFFF.toInt(),
            backgroundEnabled = true,
            backgroundStyle = 0,
            sizePercent = 100
        )
    }
}
