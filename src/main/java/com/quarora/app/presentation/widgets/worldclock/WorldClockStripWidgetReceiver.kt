/*
 * Handles broadcasts for the strip widget and keeps a once-a-minute alarm running while any
 * instance exists. The alarm is armed in onEnabled, when the first instance is added, and
 * cancelled in onDisabled, when the last is removed. Each alarm broadcast carries ACTION and is
 * handed to updateFromBroadcast together with scheduleUpdate as a callback.
 */
package com.quarora.app.presentation.widgets.worldclock

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.AlarmScheduler
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

class WorldClockStripWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = WorldClockStripWidget()

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        scheduleUpdate(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        AlarmScheduler.cancel(context, buildPi(context))
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.action == ACTION) updateFromBroadcast(this, context, WorldClockStripWidget()) { scheduleUpdate(it) }
    }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_WORLD_CLOCK_STRIP"

        fun scheduleUpdate(context: Context) = AlarmScheduler.scheduleMinutely(context, buildPi(context))

        /**
         * Scheduling and cancelling both build the same intent with request code 4003, which is
         * why cancel finds the scheduled alarm. FLAG_UPDATE_CURRENT reuses a matching existing
         * PendingIntent.
         */
        private fun buildPi(context: Context): PendingIntent {
            val intent = Intent(context, WorldClockStripWidgetReceiver::class.java).apply { action = ACTION }
            return PendingIntent.getBroadcast(context, 4003, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
    }
}
