/*
 * Drives periodic redraws of the design-18 battery widget through a self-addressed broadcast
 * alarm. Enabling the first instance schedules the alarm. Every broadcast carrying ACTION redraws
 * all instances and schedules the alarm again. Disabling the last instance cancels the alarm, and
 * buildPi supplies the same PendingIntent for both scheduling and cancelling.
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

open class Battery18WidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = Battery18Widget()

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        scheduleUpdate(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        // Cancellation matches the scheduled alarm because buildPi yields an identical component,
        // action and request code 1918.
        AlarmScheduler.cancel(context, buildPi(context))
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        // Broadcasts without ACTION, such as widget updates, are handled only by the superclass.
        if (intent.action == ACTION) {
            // The redraw runs asynchronously on the main dispatcher, and the next alarm is
            // scheduled without waiting for it.
            MainScope().launch {
                Battery18Widget().updateAll(context)
            }
            scheduleUpdate(context)
        }
    }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_BATTERY_18"

        private fun buildPi(context: Context): PendingIntent {
            val intent = Intent(context, Battery18WidgetReceiver::class.java).apply {
                action = ACTION
            }
            // The request code differs from the design-17 receiver's. FLAG_UPDATE_CURRENT makes
            // repeated calls reuse one matching PendingIntent.
            return PendingIntent.getBroadcast(
                context,
                1918,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        fun scheduleUpdate(context: Context) {
            AlarmScheduler.scheduleMinutely(context, buildPi(context))
        }
    }
}
