/*
 * Checks that BootReceiver schedules widget refresh alarms only for ACTION_BOOT_COMPLETED, by
 * reading from Robolectric's shadow AlarmManager which receiver class each scheduled alarm's
 * PendingIntent targets.
 */
package com.quarora.app.presentation.core

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import com.quarora.app.presentation.widgets.literary.HybridClockWidgetReceiver
import com.quarora.app.presentation.widgets.system.storage.StorageWidgetReceiver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BootReceiverTest {

    private val app = RuntimeEnvironment.getApplication()
    private val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    /**
     * Maps each scheduled alarm to the class name targeted by its PendingIntent's saved intent,
     * dropping alarms that name no explicit component.
     */
    private fun armedReceivers() =
        alarms.scheduledAlarms.mapNotNull { shadowOf(it.operation).savedIntent.component?.className }.toSet()

    @Test
    fun bootCompletedRearmsTheWidgetsRefreshAlarms() {
        // An unrelated action must leave the storage receiver unarmed, so the later assertion can
        // only be caused by the boot action.
        BootReceiver().onReceive(app, Intent("com.example.NOT_BOOT"))
        assertTrue(StorageWidgetReceiver::class.java.name !in armedReceivers())

        BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        val armed = armedReceivers()
        assertTrue(armed.toString(), StorageWidgetReceiver::class.java.name in armed)
        assertTrue(armed.toString(), HybridClockWidgetReceiver::class.java.name in armed)
    }
}
