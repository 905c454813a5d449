package com.quarora.app.presentation.widgets.system.designs

/**
 * Widget look settings; sizePercent is a percentage of normal size.
 */
data class SystemCustomization(
    val accentColorArgb: Int,
    val backgroundEnabled: Boolean = true,
    val backgroundStyle: Int = 0,
    val sizePercent: Int = 100,
) {
    companion object {
        /**
         * Used when no entry is cached: white accent, background on, style 0, full size.
         */
        val DEFAULT =
            SystemCustomization(
                accentColorArgb = 0xFFFFFFFF.toInt(),
                backgroundEnabled = true,
                backgroundStyle = 0,
                sizePercent = 100,
            )
    }
}
