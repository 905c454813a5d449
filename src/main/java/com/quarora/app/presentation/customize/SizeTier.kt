package com.quarora.app.presentation.customize

/**
 * Size and hand scale are percentages of the medium tier, which is 100.
 */
enum class SizeTier(val label: String, val sizePercent: Int, val handScalePercent: Int) {
    SMALL("Small", 80, 80),
    MEDIUM("Medium", 100, 100),
    LARGE("Large", 120, 120);

    companion object {
        // Tier whose size percent is closest to the given one; the first wins on ties.
        fun fromPercent(sizePercent: Int): SizeTier {
            // For example, 110 is equally far from 100 and 120, so MEDIUM wins as the earlier
            // entry.
            return entries.minBy { kotlin.math.abs(it.sizePercent - sizePercent) }
        }
    }
}
