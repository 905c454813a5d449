/*
 * Checks ClockRepositoryImpl under Robolectric. The alarm snapshot must read the next alarm clock
 * set through AlarmManager and label it in the device's 12- or 24-hour setting. The clock snapshot
 * must match the local Calendar fields read at about the same moment.
 */
package com.quarora.app.data.time

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class ClockRepositoryImplTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Schedules an alarm clock one day ahead at hour:minute, with seconds and milliseconds zeroed.
     * It returns the trigger time in epoch millis so a test can compare it exactly with the
     * snapshot's nextAlarmEpoch.
     */
    private fun setAlarmTomorrowAt(hour: Int, minute: Int): Long {
        val trigger = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, 1); set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        // One immutable broadcast PendingIntent serves as both the show intent and the operation.
        // setPackage makes the intent explicit to this app.
        val show = PendingIntent.getBroadcast(app, 0, Intent("alarm").setPackage(app.packageName), PendingIntent.FLAG_IMMUTABLE)
        (app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).setAlarmClock(AlarmManager.AlarmClockInfo(trigger, show), show)
        return trigger
    }

    @Test
    fun noAlarmClockMeansNoAlarm() {
        // Nothing schedules an alarm clock in this test, so the flag and both optional fields must
        // come back empty.
        val snapshot = ClockRepositoryImpl(app).getAlarmSnapshot()
        assertFalse(snapshot.isAlarmSet)
        assertNull(snapshot.nextAlarmEpoch)
        assertNull(snapshot.nextAlarmLabel)
    }

    @Test
    fun nextAlarmClockIsReadInTheDevicesTimeFormat() {
        val trigger = setAlarmTomorrowAt(7, 30)
        // The label follows TIME_12_24 as read at snapshot time. With "24", 7:30 is zero-padded to
        // "07:30".
        Settings.System.putString(app.contentResolver, Settings.System.TIME_12_24, "24")
        val snapshot24 = ClockRepositoryImpl(app).getAlarmSnapshot()
        assertTrue(snapshot24.isAlarmSet)
        assertEquals(trigger, snapshot24.nextAlarmEpoch)
        assertEquals("07:30", snapshot24.nextAlarmLabel)

        Settings.System.putString(app.contentResolver, Settings.System.TIME_12_24, "12")
        // Only the start and end of the 12-hour label are pinned, so whatever separator sits
        // between "7:30" and "AM" passes.
        val label12 = ClockRepositoryImpl(app).getAlarmSnapshot().nextAlarmLabel!!
        assertTrue(label12, label12.startsWith("7:30") && label12.endsWith("AM"))
    }

    @Test
    fun clockSnapshotReadsTheLocalTime() {
        // now is read just before the snapshot, so the asserts would fail if the hour or day
        // turned over between the two reads.
        val now = Calendar.getInstance()
        val snapshot = ClockRepositoryImpl(app).getClockSnapshot()
        assertEquals(now.get(Calendar.HOUR_OF_DAY), snapshot.hour24)
        // Calendar.HOUR is 0 at twelve o'clock, so the expected value maps 0 to 12. For example,
        // 00:15 and 12:15 both expect 12.
        assertEquals(if (now.get(Calendar.HOUR) == 0) 12 else now.get(Calendar.HOUR), snapshot.hour12)
        assertEquals(if (now.get(Calendar.HOUR_OF_DAY) < 12) "AM" else "PM", snapshot.amPm)
        assertEquals(now.get(Calendar.DAY_OF_MONTH), snapshot.dayOfMonth)
    }
}
