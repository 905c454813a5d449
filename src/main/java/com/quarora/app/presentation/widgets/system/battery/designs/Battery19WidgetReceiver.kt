/*
 * Hosts Battery19Widget and drives its periodic refresh. Enabling the first instance arms a
 * minutely alarm whose broadcast targets this receiver with ACTION, and each such broadcast runs
 * updateAll on every instance and calls scheduleUpdate again. Disabling the last instance cancels
 * the alarm.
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

open class Battery19WidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = Battery19Widget()

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_BATTERY_19"
        fun scheduleUpdate(context: Context) {
            AlarmScheduler.scheduleMinutely(context, buildPi(context))
        }

        // Every call uses the same component, action and request code, so the PendingIntent built
        // for cancel matches the one given to the scheduler; FLAG_UPDATE_CURRENT reuses an
        // existing match rather than adding a second.
        private fun buildPi(context: Context): PendingIntent {
            val intent = Intent(context, Battery19WidgetReceiver::class.java).setAction(ACTION)
            return PendingIntent.getBroadcast(
                context,
                1919,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        scheduleUpdate(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        AlarmScheduler.cancel(context, buildPi(context))
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The base receiver runs first so standard widget broadcasts are still handled; only
        // ACTION triggers the refresh below.
        super.onReceive(context, intent)
        if (intent.action == ACTION) {
            MainScope().launch { Battery19Widget().updateAll(context) }
            scheduleUpdate(context)
        }
    }
}
