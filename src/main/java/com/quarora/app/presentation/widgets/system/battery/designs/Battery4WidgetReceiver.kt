/*
 * Hosts Battery4Widget and keeps it refreshed through a self-rearming alarm. When the first
 * instance is added, onEnabled schedules a broadcast carrying ACTION back to this receiver. Each
 * such broadcast starts updateAll for every Battery4Widget instance and schedules the next alarm,
 * and removing the last instance cancels the pending one.
 */
package com.quarora.app.presentation.widgets.system.battery.designs

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll
import com.quarora.app.core.util.AlarmScheduler
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver
import kotlinx.coroutines.launch

class Battery4WidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = Battery4Widget()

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
            // updateAll runs asynchronously in a fresh main-thread scope, so onReceive returns
            // before the redraw finishes.
            kotlinx.coroutines.MainScope().launch { Battery4Widget().updateAll(context) }
            // Rearms the alarm after every delivery; skipping this stops the periodic refresh
            // after one tick.
            scheduleUpdate(context)
        }
    }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_BATTERY_4"

        /** Programa la siguiente actualización automática del widget Battery4. */
        fun scheduleUpdate(context: Context) {
            AlarmScheduler.scheduleMinutely(context, buildPi(context))
        }

        /**
         * Scheduling and cancelling both build the intent here with the same request code,
         * component and action, so the PendingIntent matches and cancel hits the scheduled alarm.
         * FLAG_UPDATE_CURRENT reuses an existing one rather than creating a second.
         */
        private fun buildPi(context: Context): PendingIntent =
            PendingIntent.getBroadcast(
                context, 1904,
                Intent(context, Battery4WidgetReceiver::class.java).apply { action = ACTION },
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
    }
}
