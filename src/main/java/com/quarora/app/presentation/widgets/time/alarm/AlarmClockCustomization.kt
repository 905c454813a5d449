package com.quarora.app.presentation.widgets.time.alarm

/**
 * All fields are stored under keys derived from one base key, so adding a field requires matching
 * changes to every read and write in the prefs object.
 */
data class AlarmClockCustomization(
    /** ARGB accent color. */
    val accentColorArgb: Int,
    /**
     * true  → background visible (default)
     * false → background hidden
     */
    val backgroundEnabled: Boolean = true,
    /** Background style index, 0 by default. */
    val backgroundStyle: Int = 0,
    /** Size multiplier in percent: 100 = normal. */
    val sizePercent: Int = 100
) {
    companion object {
        /**
         * Opaque white; the same values serve as the fallbacks when a stored key is missing.
         */
        val DEFAULT = AlarmClockCustomization(
            accentColorArgb = 0xFFFFFFFF.toInt(),
            backgroundEnabled = true,
            backgroundStyle = 0,
            sizePercent = 100
        )
    }
}
