package com.quarora.app.presentation.widgets.calendar.designs

/**
 * A snapshot of the current date and time that the calendar designs render.
 */
data class CalNow(
    val dayName: String,
    val dayShort: String,
    val dayOfMonth: Int,
    val monthName: String,
    val monthShort: String,
    val year: Int,
    val time: String,
    val amPm: String,
    val firstDayOffset: Int,
    val daysInMonth: Int
)
