/*
 * Appearance settings for one literary clock widget. Only the accent colour has no default.
 * DEFAULT uses opaque white with the background on, style 0, at 100% size.
 */
package com.quarora.app.presentation.widgets.literary

data class LiteraryClockCustomization(
    val accentColorArgb: Int,
    val backgroundEnabled: Boolean = true,
    val backgroundStyle: Int = 0,
    /** Scale as a percentage; 100 is the default size. */
    val sizePercent: Int = 100
) {
    companion object {
        val DEFAULT = LiteraryClockCustomization(
            accentColorArgb = 0xFFFFFFFF.toInt(),
            backgroundEnabled = true,
            backgroundStyle = 0,
            sizePercent = 100
        )
    }
}
