package com.quarora.app.core.util

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import java.util.Calendar

/**
 * Arms one alarm for the next tick of a period (the next whole minute, half hour, hour or day, or
 * now plus an interval). The receivers re-arm on every tick, so each call replaces the previous
 * alarm of the same PendingIntent.
 */
object AlarmScheduler {

    /**
     * The next whole minute. At 10:07:42 the alarm fires at 10:08:00.
     */
    fun scheduleMinutely(context: Context, pendingIntent: PendingIntent) =
        scheduleAt(context, nextBoundary(Calendar.MINUTE, 1), pendingIntent)

    /**
     * At 10:47 the minute rounds down to 30, and adding 30 rolls over to 11:00. At 10:12 the next
     * tick is 10:30.
     */
    fun scheduleHalfHourly(context: Context, pendingIntent: PendingIntent) =
        scheduleAt(context, nextBoundary(Calendar.MINUTE, 30), pendingIntent)

    fun scheduleHourly(context: Context, pendingIntent: PendingIntent) =
        scheduleAt(context, nextBoundary(Calendar.HOUR_OF_DAY, 1), pendingIntent)

    /**
     * At any time of day this gives the coming midnight, because the hour and minute are cleared
     * before the day is advanced.
     */
    fun scheduleDaily(context: Context, pendingIntent: PendingIntent) =
        scheduleAt(context, nextBoundary(Calendar.DAY_OF_MONTH, 1), pendingIntent)

    fun scheduleInterval(context: Context, intervalMs: Long, pendingIntent: PendingIntent) =
        scheduleAt(context, System.currentTimeMillis() + intervalMs, pendingIntent)

    fun cancel(context: Context, pendingIntent: PendingIntent) {
        alarmManager(context).cancel(pendingIntent)
    }

    /** The first time after now at which [field] is a multiple of [step] and every smaller field is zero. */
    private fun nextBoundary(field: Int, step: Int): Long {
        val cal = Calendar.getInstance()
        // Seconds and milliseconds are cleared so the alarm lands on the boundary itself and not a
        // few seconds after it.
        cal.set(Calendar.MILLISECOND, 0)
        cal.set(Calendar.SECOND, 0)
        if (field != Calendar.MINUTE) cal.set(Calendar.MINUTE, 0)
        if (field == Calendar.DAY_OF_MONTH) cal.set(Calendar.HOUR_OF_DAY, 0)
        val value = cal.get(field)
        // Round down to a multiple of step, then add one step. Overflow past 59 minutes or 23
        // hours carries into the next field.
        cal.set(field, value - value % step)
        cal.add(field, step)
        return cal.timeInMillis
    }

    private fun scheduleAt(context: Context, triggerAtMillis: Long, pendingIntent: PendingIntent) {
        val manager = alarmManager(context)
        // From Android S, exact alarms need the user's permission. Without it the alarm is still
        // set, but the system may deliver it late.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || manager.canScheduleExactAlarms()) {
            // RTC does not wake the device. A sleeping device gets the alarm when it next wakes.
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC, triggerAtMillis, pendingIntent)
        } else {
            manager.setAndAllowWhileIdle(AlarmManager.RTC, triggerAtMillis, pendingIntent)
        }
    }

    private fun alarmManager(context: Context) =
        context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
}
