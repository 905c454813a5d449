package com.quarora.app.data.time

import android.app.AlarmManager
import android.content.Context
import android.text.format.DateFormat
import com.quarora.app.domain.model.AlarmSnapshot
import com.quarora.app.domain.model.ClockSnapshot
import com.quarora.app.domain.model.CountdownSnapshot
import com.quarora.app.domain.model.WorldClockSnapshot
import com.quarora.app.domain.repository.ClockRepository
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Clock readings from the platform: the next alarm is AlarmManager's next alarm clock, its label
 * the time in the device's format (12 or 24 hour); the clock is the device's local time.
 * Countdowns and world clocks have no source here, so both snapshots are empty.
 */
class ClockRepositoryImpl(private val context: Context) : ClockRepository {

    override fun getAlarmSnapshot(): AlarmSnapshot {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // nextAlarmClock only covers alarms set as alarm clocks. With none, the snapshot reports
        // no alarm.
        val triggerTime = alarmManager.nextAlarmClock?.triggerTime
            ?: return AlarmSnapshot(nextAlarmLabel = null, nextAlarmEpoch = null, isAlarmSet = false)
        // getTimeFormat follows the device's 12 or 24 hour setting.
        val label = DateFormat.getTimeFormat(context).format(triggerTime)
        return AlarmSnapshot(nextAlarmLabel = label, nextAlarmEpoch = triggerTime, isAlarmSet = true)
    }

    override fun getClockSnapshot(): ClockSnapshot {
        val cal = Calendar.getInstance()
        // Calendar.HOUR runs 0..11, so noon and midnight read as 12.
        val hour12 = cal.get(Calendar.HOUR).let { if (it == 0) 12 else it }
        // Day and month names follow the default locale. WEEK_OF_YEAR uses that locale's first day
        // of the week.
        return ClockSnapshot(
            hour24 = cal.get(Calendar.HOUR_OF_DAY),
            minute = cal.get(Calendar.MINUTE),
            second = cal.get(Calendar.SECOND),
            hour12 = hour12,
            amPm = if (cal.get(Calendar.AM_PM) == Calendar.AM) "AM" else "PM",
            dayOfWeek = SimpleDateFormat("EEEE", Locale.getDefault()).format(cal.time),
            dayOfMonth = cal.get(Calendar.DAY_OF_MONTH),
            month = SimpleDateFormat("MMMM", Locale.getDefault()).format(cal.time),
            year = cal.get(Calendar.YEAR),
            weekNumber = cal.get(Calendar.WEEK_OF_YEAR),
            zoneId = cal.timeZone.id
        )
    }

    override fun getCountdownSnapshot(): CountdownSnapshot = CountdownSnapshot(emptyList())

    override fun getWorldClockSnapshot(): WorldClockSnapshot = WorldClockSnapshot(emptyList())
}
