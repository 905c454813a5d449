/*
 * Schedules and serves the minutely refresh for design-13 widgets. When the first instance
 * appears, an alarm is armed whose broadcast, tagged with ACTION, comes back here. Each tick
 * updates every instance and arms the next alarm. Removing the last instance cancels it using an
 * identical PendingIntent from buildPi.
 */
package com.quarora.app.presentation.widgets.calendar.designs

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import com.quarora.app.core.util.AlarmScheduler
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

open class CalDesign13WidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = CalDesign13Widget()

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        scheduleUpdate(context)
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        // Only the custom tick is acted on here; other broadcasts were already passed to super.
        if (intent.action == ACTION) {
            // Refresh all instances, then arm the next minutely tick
            MainScope().launch { CalDesign13Widget().updateAll(context) }
            // Armed right after launching the update, not after it completes.
            scheduleUpdate(context)
        }
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        // Matches the scheduled alarm because buildPi recreates the same intent and request code.
        AlarmScheduler.cancel(context, buildPi(context))
    }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_CALDESIGN_13"
        private fun buildPi(context: Context): PendingIntent {
            val i = Intent(context, CalDesign13WidgetReceiver::class.java).apply { action = ACTION }
            // The request code is fixed so schedule and cancel resolve to one PendingIntent; the
            // immutable flag satisfies the Android 12 mutability requirement.
            return PendingIntent.getBroadcast(context, 2113, i,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
        fun scheduleUpdate(context: Context) {
            AlarmScheduler.scheduleMinutely(context, buildPi(context))
        }
    }
}
