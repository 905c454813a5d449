/*
 * Keeps the design-16 battery widget refreshed through a repeating broadcast. Enabling the first
 * instance schedules an alarm that carries ACTION. Each ACTION broadcast redraws every instance
 * and schedules the alarm again. Disabling the last instance cancels it.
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

open class Battery16WidgetReceiver : VerifiedGlanceAppWidgetReceiver() {

    override val glanceAppWidget: GlanceAppWidget = Battery16Widget()

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_BATTERY_16"

        private fun buildPi(context: Context): PendingIntent {
            val intent = Intent(context, Battery16WidgetReceiver::class.java).apply {
                action = ACTION
            }
            // The fixed request code and the same explicit intent make every call match one
            // PendingIntent, so cancel hits the scheduled one. FLAG_UPDATE_CURRENT reuses that
            // intent instead of adding another.
            return PendingIntent.getBroadcast(
                context,
                1916,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        fun scheduleUpdate(context: Context) {
            AlarmScheduler.scheduleMinutely(context, buildPi(context))
        }
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        AlarmScheduler.cancel(context, buildPi(context))
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        scheduleUpdate(context)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // super still handles the standard widget broadcasts, and only ACTION leads to the refresh
        // below.
        super.onReceive(context, intent)
        if (intent.action == ACTION) {
            // The redraw is launched without being awaited, so onReceive returns before it
            // finishes.
            MainScope().launch {
                Battery16Widget().updateAll(context)
            }
            scheduleUpdate(context)
        }
    }
}
