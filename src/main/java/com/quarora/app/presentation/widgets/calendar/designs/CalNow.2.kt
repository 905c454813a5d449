package com.quarora.app.presentation.widgets.calendar.designs

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Reads the clock once so every field describes the same instant, even if the minute or month
 * rolls over mid-call.
 */
fun calNow(): CalNow {
    val cal = Calendar.getInstance()
    val loc = Locale.getDefault()
    // A clone is changed here, so cal keeps today's day number for dayNumber.
    val firstOfMonth = (cal.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, 1) }
    return CalNow(
        longDate = SimpleDateFormat("EEEE", loc).format(cal.time),
        shortDayBold = SimpleDateFormat("EEE", loc).format(cal.time).uppercase(loc),
        dayNumber = cal.get(Calendar.DAY_OF_MONTH),
        longMonth = SimpleDateFormat("MMMM", loc).format(cal.time),
        shortMonth = SimpleDateFormat("MMM", loc).format(cal.time),
        year = cal.get(Calendar.YEAR),
        time = SimpleDateFormat("hh:mm", loc).format(cal.time),
        amPm = SimpleDateFormat("a", loc).format(cal.time).uppercase(loc),
        firstOfMonthDay = firstOfMonth.get(Calendar.DAY_OF_WEEK) - 1,
        daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH),
    )
}
