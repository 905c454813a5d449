package com.quarora.app.presentation.widgets.calendar

/**
 * All fields are plain ints and booleans so each maps to one SharedPreferences key per widget id.
 */
data class CalendarCustomization(
    val accentColorArgb: Int = 0xFFFFFFFF.toInt(),
    val backgroundEnabled: Boolean = true,
    val backgroundStyle: Int = 0,
    val sizePercent: Int = 100,
    val showDate: Boolean = true,
    val dateFormat: Int = 0,
    // Off by default
    val showYear: Boolean = false
) {
    companion object {
        val DEFAULT = CalendarCustomization()
    }
}
