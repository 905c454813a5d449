/*
 * Keeps the fifth battery design refreshing through a self-renewing alarm chain. Enabling the
 * first instance schedules a broadcast. Each matching broadcast redraws every Battery5Widget
 * instance and schedules the next one. Disabling the last instance cancels the alarm. buildPi
 * rebuilds the same PendingIntent on every call, so scheduling and cancelling refer to one alarm.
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

class Battery5WidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = Battery5Widget()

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
        // Other broadcasts are left to the superclass. Only this custom action triggers a redraw,
        // and rescheduling here keeps the chain alive after each tick.
        if (intent.action == ACTION) {
            MainScope().launch { Battery5Widget().updateAll(context) }
            scheduleUpdate(context)
        }
    }

    companion object {
        internal const val ACTION = "com.quarora.app.ACTION_UPDATE_BATTERY_5"

        /**
         * Request code 1905 and the explicit component and action make this PendingIntent equal to
         * the one scheduled earlier, so cancel finds it.
         */
        private fun buildPi(context: Context): PendingIntent =
            PendingIntent.getBroadcast(
                context,
                1905,
                Intent(context, Battery5WidgetReceiver::class.java).apply { action = ACTION },
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )

        fun scheduleUpdate(context: Context) = AlarmScheduler.scheduleMinutely(context, buildPi(context))
    }
}
