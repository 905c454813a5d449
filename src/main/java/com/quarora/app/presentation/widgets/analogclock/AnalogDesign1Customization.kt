/*
 * Holds one widget's styling choices; faceBitmap uses it both to size and style the render and as
 * part of the face cache key.
 */
package com.quarora.app.presentation.widgets.analogclock

data class AnalogDesign1Customization(
    val ringColorArgb: Int,
    val sizePercent: Int,
    val handScalePercent: Int,
    val backgroundEnabled: Boolean,
    val dateEnabled: Boolean,
    val showTicks: Boolean = true,
    val backgroundStyle: Int = 0,
    val dateFormat: Int = 0,
) {
    companion object {
        /**
         * Percent fields at 100 mean unscaled face size and hand length.
         */
        val DEFAULT = AnalogDesign1Customization(
            ringColorArgb = 0xFFD0D0D0.toInt(),
            sizePercent = 100,
            handScalePercent = 100,
            backgroundEnabled = false,
            dateEnabled = false,
            showTicks = true,
        )
    }
}
