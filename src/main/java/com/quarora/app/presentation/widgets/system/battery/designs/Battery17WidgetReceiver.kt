/*
 * Keeps every instance of the design-17 battery widget refreshed by a broadcast alarm that this
 * receiver schedules and handles itself. Enabling the first instance schedules the alarm. Each
 * alarm broadcast with ACTION redraws all instances and schedules the next alarm. Disabling the
 * last instance cancels the alarm, using an equal PendingIntent built by the same helper.
 */
package com.quarora.app.presentation.widgets.system.battery.designs

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll
import com.quarora.app.core.util.AlarmScheduler
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

open class Battery17WidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = Battery17Widget()

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        scheduleUpdate(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        // Cancelling works only because buildPi rebuilds a matching PendingIntent, with the same
        // component, action and request code as the scheduled one.
        AlarmScheduler.cancel(context, buildPi(context))
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        // Only the alarm action triggers a redraw and reschedule. All other broadcasts are left to
        // the superclass.
        if (intent.action == ACTION) {
            // updateAll suspends, so it runs in a new main-dispatcher coroutine while onReceive
            // goes on to reschedule without waiting.
            MainScope().launch {
                Battery17Widget().updateAll(context)
            }
            scheduleUpdate(context)
        }
    }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_BATTERY_17"

        private fun buildPi(context: Context): PendingIntent {
            val intent = Intent(context, Battery17WidgetReceiver::class.java).apply {
                action = ACTION
            }
            // FLAG_UPDATE_CURRENT reuses a matching PendingIntent rather than creating another
            // one. FLAG_IMMUTABLE keeps the intent from being changed by the code that fires it.
            return PendingIntent.getBroadcast(
                context,
                1917,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        fun scheduleUpdate(context: Context) {
            AlarmScheduler.scheduleMinutely(context, buildPi(context))
        }
    }
}
