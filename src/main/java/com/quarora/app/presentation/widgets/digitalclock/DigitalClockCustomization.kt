/*
 * Holds the four settings a user can adjust on a digital clock widget, together with the
 * per-design defaults used when nothing is stored. Accent and background defaults depend on the
 * design number.
 */
package com.quarora.app.presentation.widgets.digitalclock

/**
 * Nothing here range-checks the values, so backgroundStyle and sizePercent carry whatever callers
 * or stored prefs supply.
 */
data class DigitalClockCustomization(
    val accentColorArgb: Int,
    val backgroundEnabled: Boolean = true,
    val backgroundStyle: Int = 0,
    val sizePercent: Int = 100
) {
    companion object {
        val DEFAULT = DigitalClockCustomization(
            accentColorArgb = 0xFFFFFFFF.toInt(),
            backgroundEnabled = true,
            backgroundStyle = 0,
            sizePercent = 100
        )
    }
}

fun digitalClockSupportsAccentColor(design: Int): Boolean = true

/**
 * Default accent color for each design; designs without their own color use
 * [DigitalClockCustomization.DEFAULT]'s.
 */
fun getDefaultDigitalClockAccentColor(design: Int): Int = when (design) {
    // Designs 4, 6, 7, 8, 9 and 11, and any number outside 1 to 21, fall to the else branch.
    1 -> 0xFFA3E635.toInt()
    2 -> 0xFF4AA8FF.toInt()
    3 -> 0xFFFF8A3D.toInt()
    5 -> 0xFFFBBF24.toInt()
    10 -> 0xFFB9BFC9.toInt()
    12 -> 0xFFA855F7.toInt()
    13 -> 0xFF67E8F9.toInt()
    14 -> 0xFFF6D9A0.toInt()
    15 -> 0xFFFF2E9A.toInt()
    16 -> 0xFFEDE9FE.toInt()
    17 -> 0xFF8B5CF6.toInt()
    18 -> 0xFF7C3AED.toInt()
    19 -> 0xFF8B5CF6.toInt()
    20 -> 0xFFFACC15.toInt()
    21 -> 0xFFFACC15.toInt()
    else -> DigitalClockCustomization.DEFAULT.accentColorArgb
}

/** Designs without a card surface default to the background being off. */
fun getDefaultDigitalClockBackgroundEnabled(design: Int): Boolean = when (design) {
    4, 5, 6, 8, 11 -> false
    else -> true
}
