/*
 * Calendar size tiers; fromPercent returns the tier whose percent is nearest the given value.
 */
package com.quarora.app.presentation.customize

enum class CalendarSizeTier(
    val label: String,
    val sizePercent: Int
) {
    SMALL("Small", 80),
    MEDIUM("Medium", 100),
    LARGE("Large", 120),
    ;

    companion object {
        fun fromPercent(sizePercent: Int): CalendarSizeTier {
            // Ties keep the earlier entry: 90 is 10 from both 80 and 100, so SMALL is returned.
            return entries.minBy { kotlin.math.abs(it.sizePercent - sizePercent) }
        }
    }
}
