/*
 * Digital clock size tiers, each pairing a render scale with a stored percent.
 */
package com.quarora.app.presentation.customize

internal enum class DigitalClockSizeTier(
    val label: String,
    val scale: Float,
    val sizePercent: Int
) {
    SMALL("Small", 0.78f, 80),
    MEDIUM("Medium", 1.00f, 100),
    LARGE("Large", 1.25f, 120),
    ;

    /** Maps any configured percent to the nearest tier. */
    companion object {
        /**
         * Ties go to the earlier entry: 110 is 10 from both 100 and 120, so MEDIUM is returned.
         */
        fun fromPercent(percent: Int): DigitalClockSizeTier =
            entries.minBy { kotlin.math.abs(it.sizePercent - percent) }
    }
}
