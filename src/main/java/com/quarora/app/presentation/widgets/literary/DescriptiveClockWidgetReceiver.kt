/*
 * Keeps the descriptive clock current with a minutely alarm that broadcasts ACTION to this
 * receiver. onEnabled starts the alarm when the first instance is added, and onDisabled cancels it
 * when the last one is removed. Each ACTION broadcast redraws every instance and schedules the
 * next alarm.
 */
package com.quarora.app.presentation.widgets.literary

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll
import com.quarora.app.core.util.AlarmScheduler
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

open class DescriptiveClockWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = DescriptiveClockWidget()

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
        if (intent.action == ACTION) {
            MainScope().launch {
                DescriptiveClockWidget().updateAll(context)
            }
            // This runs right after the redraw is launched, without waiting for it, so the next
            // alarm is set even while updateAll is still running.
            scheduleUpdate(context)
        }
    }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_DESCRIPTIVE_CLOCK"

        /**
         * Cancelling works only because this rebuilds a matching PendingIntent, with the same
         * receiver class, action and request code 5. Changing any of these would leave earlier
         * alarms impossible to cancel.
         */
        private fun buildPi(context: Context): PendingIntent {
            val i = Intent(context, DescriptiveClockWidgetReceiver::class.java)
                .apply { action = ACTION }
            return PendingIntent.getBroadcast(
                context,
                5,
                i,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        fun scheduleUpdate(context: Context) =
            AlarmScheduler.scheduleMinutely(context, buildPi(context))
    }
}
