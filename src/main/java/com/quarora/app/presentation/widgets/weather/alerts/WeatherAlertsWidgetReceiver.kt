/*
 * Keeps weather-alerts widgets fresh with an alarm that re-arms itself. Enabling the first widget
 * schedules it, each ACTION broadcast redraws every WeatherAlertsWidget and schedules the next
 * alarm, and disabling the last widget cancels it. Scheduling and cancelling both rebuild an
 * identical PendingIntent, so cancel targets the broadcast that was scheduled.
 */
package com.quarora.app.presentation.widgets.weather.alerts

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll
import com.quarora.app.core.util.AlarmScheduler
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver
import kotlinx.coroutines.launch

open class WeatherAlertsWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = WeatherAlertsWidget()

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
            // The redraw is launched without waiting, so the next alarm is scheduled straight
            // after and does not depend on the update finishing.
            kotlinx.coroutines.MainScope().launch {
                WeatherAlertsWidget().updateAll(context)
            }
            scheduleUpdate(context)
        }
    }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_WEATHER_ALERTS"

        private fun buildPi(context: Context) = Intent(context, WeatherAlertsWidgetReceiver::class.java).apply {
            action = ACTION
        }.let {
            // A fixed request code and action make every call describe the same broadcast.
            PendingIntent.getBroadcast(context, 12, it, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }

        fun scheduleUpdate(context: Context) {
            AlarmScheduler.scheduleHalfHourly(context, buildPi(context))
        }
    }
}
