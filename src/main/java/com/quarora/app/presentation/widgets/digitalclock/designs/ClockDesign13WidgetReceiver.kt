/*
 * Keeps design-13 widgets updating each minute. When the first instance is enabled, a minutely
 * alarm is scheduled through AlarmScheduler with a broadcast aimed back at this receiver. Each
 * delivery of ACTION redraws every design-13 instance and schedules again, and disabling the last
 * instance cancels the alarm. buildPi rebuilds an equal PendingIntent each time, so cancel matches
 * the scheduled alarm.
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

open class ClockDesign13WidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = ClockDesign13Widget()

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        scheduleUpdate(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        AlarmScheduler.cancel(context, buildPi(context))
    }

    override fun onReceive(context: Context, intent: Intent) {
        // super runs first so standard widget broadcasts still reach Glance; only ACTION adds the
        // tick handling.
        super.onReceive(context, intent)
        if (intent.action == ACTION) {
            clockTick.intValue++
            MainScope().launch { ClockDesign13Widget().updateAll(context) }
            // The launch above is not awaited, so the next alarm is requested before the redraw
            // finishes.
            scheduleUpdate(context)
        }
    }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_CLOCKDESIGN_13"

        private fun buildPi(context: Context): PendingIntent {
            val intent =
                Intent(context, ClockDesign13WidgetReceiver::class.java)
                    .apply { action = ACTION }
            // The fixed request code 2213, component and action give a matching PendingIntent on
            // every call; FLAG_IMMUTABLE is required on newer Android releases.
            return PendingIntent.getBroadcast(
                context,
                2213,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        fun scheduleUpdate(context: Context) = AlarmScheduler.scheduleMinutely(context, buildPi(context))
    }
}
