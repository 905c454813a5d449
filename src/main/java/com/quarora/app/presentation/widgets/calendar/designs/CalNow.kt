/*
 * Builds a snapshot of the current date and time, formatted with the default locale, for the
 * calendar widgets. It also holds the numbers needed to lay out a month grid.
 */
package com.quarora.app.presentation.widgets.calendar.designs

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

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

fun calNow(cal: Calendar = Calendar.getInstance()): CalNow {
    val loc = Locale.getDefault()
    // A clone is changed here, so cal keeps today's day number for dayOfMonth.
    val firstOfMonth = (cal.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, 1) }
    return CalNow(
        dayName = SimpleDateFormat("EEEE", loc).format(cal.time),
        dayShort = SimpleDateFormat("EEE", loc).format(cal.time).uppercase(loc),
        dayOfMonth = cal.get(Calendar.DAY_OF_MONTH),
        monthName = SimpleDateFormat("MMMM", loc).format(cal.time),
        monthShort = SimpleDateFormat("MMM", loc).format(cal.time),
        year = cal.get(Calendar.YEAR),
        time = SimpleDateFormat("hh:mm", loc).format(cal.time),
        amPm = SimpleDateFormat("a", loc).format(cal.time).uppercase(loc),
        firstDayOffset = firstOfMonth.get(Calendar.DAY_OF_WEEK) - 1,
        daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH),
    )
}
