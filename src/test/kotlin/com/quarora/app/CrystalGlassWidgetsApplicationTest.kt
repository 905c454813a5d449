/*
 * Checks that the application's startup registers a receiver for ACTION_TIME_TICK and a content
 * observer on the next_alarm_formatted system setting.
 */
package com.quarora.app

import android.content.Intent
import android.provider.Settings
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CrystalGlassWidgetsApplicationTest {

    @Test
    fun manifestApplicationStartsAndRegistersItsClockListeners() {
        // Robolectric creates the Application that the manifest names and runs its onCreate.
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is CrystalGlassWidgetsApplication)
        val app2 = shadowOf(app)
        // ACTION_TIME_TICK reaches only receivers registered in code, so the test searches the
        // app's registered receivers.
        assertTrue(app2.registeredReceivers.any { it.intentFilter.hasAction(Intent.ACTION_TIME_TICK) })
        val observers = shadowOf(app.contentResolver)
            .getContentObservers(Settings.System.getUriFor("next_alarm_formatted"))
        assertTrue(observers.isNotEmpty())
    }
}
