/*
 * Drives a once-a-minute redraw of design-3 clock widgets. Enabling arms an alarm whose broadcast
 * comes back to this receiver. Each tick bumps clockTick, redraws every design-3 widget and
 * re-arms the alarm. Disabling cancels the alarm.
 */
package com.quarora.app.presentation.widgets.digitalclock.designs

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll

import com.quarora.app.core.util.AlarmScheduler
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

open class ClockDesign3WidgetReceiver : VerifiedGlanceAppWidgetReceiver() {

    override val glanceAppWidget: GlanceAppWidget = ClockDesign3Widget()

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        scheduleUpdate(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        AlarmScheduler.cancel(context, buildPi(context))
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The base receiver handles its broadcasts first; only the tick action goes on to the code
        // below.
        super.onReceive(context, intent)
        if (intent.action == ACTION) {
            clockTick.intValue++
            MainScope().launch {
                ClockDesign3Widget().updateAll(context)
            }
            scheduleUpdate(context)
        }
    }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_CLOCKDESIGN_3"

        private fun buildPi(context: Context): PendingIntent {
            // Each call passes the same request code and intent, so it gets back the same
            // PendingIntent, and cancel matches the one that was scheduled.
            return PendingIntent.getBroadcast(
                context,
                2203,
                Intent(context, ClockDesign3WidgetReceiver::class.java).apply { action = ACTION },
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
        }

        fun scheduleUpdate(context: Context) {
            AlarmScheduler.scheduleMinutely(context, buildPi(context))
        }
    }
}
