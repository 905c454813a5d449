/*
 * Checks AlarmScheduler against Robolectric's shadow AlarmManager. Each scheduling call must arm
 * exactly one alarm for its PendingIntent, at the next minute, half hour, hour or midnight, or
 * after a fixed delay. Arming the same PendingIntent again must replace its alarm, and cancel must
 * remove only its own alarm.
 */
package com.quarora.app.core.util

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AlarmSchedulerTest {

    private val app = RuntimeEnvironment.getApplication()
    private val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    /**
     * Every PendingIntent uses request code 0, so they differ only by action, which is enough for
     * each to count as a separate alarm.
     */
    private fun pi(action: String) = PendingIntent.getBroadcast(
        app, 0, Intent(action).setPackage(app.packageName), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )

    /**
     * single fails the test if the PendingIntent has no alarm or has more than one.
     */
    private fun triggerOf(pi: PendingIntent) = alarms.scheduledAlarms.single { it.operation == pi }.triggerAtTime

    @Test
    fun eachPeriodArmsOneAlarmAtItsNextBoundary() {
        val before = System.currentTimeMillis()
        val minute = pi("m"); val half = pi("h30"); val hour = pi("h"); val day = pi("d"); val interval = pi("i")
        AlarmScheduler.scheduleMinutely(app, minute)
        AlarmScheduler.scheduleMinutely(app, minute) // re-arming replaces, never adds
        AlarmScheduler.scheduleHalfHourly(app, half)
        AlarmScheduler.scheduleHourly(app, hour)
        AlarmScheduler.scheduleDaily(app, day)
        AlarmScheduler.scheduleInterval(app, 30_000L, interval)
        val after = System.currentTimeMillis()

        val mine = listOf(minute, half, hour, day, interval)
        // Six calls leave five alarms, so the second minutely call must have replaced the first.
        assertEquals(5, alarms.scheduledAlarms.count { it.operation in mine })
        fun check(trigger: Long, periodMs: Long, field: Int, step: Int) {
            assertTrue("after now", trigger > before)
            // The bound uses after rather than before, so time that passes during the scheduling
            // calls cannot fail the check.
            assertTrue("within one period", trigger <= after + periodMs)
            val cal = Calendar.getInstance().apply { timeInMillis = trigger }
            // Seconds and milliseconds are never negative, so a zero sum means the trigger falls
            // exactly on a minute.
            assertEquals(0, cal.get(Calendar.SECOND) + cal.get(Calendar.MILLISECOND))
            // With step 30, minute 0 or 30 passes and 15 fails; steps 60 and 24 accept only minute
            // 0 and hour 0.
            assertEquals(0, cal.get(field) % step)
        }
        check(triggerOf(minute), 60_000L, Calendar.MINUTE, 1)
        check(triggerOf(half), 30 * 60_000L, Calendar.MINUTE, 30)
        check(triggerOf(hour), 3_600_000L, Calendar.MINUTE, 60)
        check(triggerOf(day), 86_400_000L, Calendar.HOUR_OF_DAY, 24)
        // The daily alarm must also be on minute 0, which puts it at local midnight.
        assertEquals(0, Calendar.getInstance().apply { timeInMillis = triggerOf(day) }.get(Calendar.MINUTE))
        // The interval alarm has no boundary to align to; it must fall 30 s after some instant
        // during the scheduling calls.
        assertTrue(triggerOf(interval) in before + 30_000L..after + 30_000L)
    }

    @Test
    fun cancelRemovesOnlyThatAlarm() {
        val a = pi("a"); val b = pi("b")
        AlarmScheduler.scheduleMinutely(app, a)
        AlarmScheduler.scheduleHourly(app, b)
        AlarmScheduler.cancel(app, a)
        val armed = alarms.scheduledAlarms.map { it.operation }
        assertTrue(a !in armed && b in armed)
    }
}
