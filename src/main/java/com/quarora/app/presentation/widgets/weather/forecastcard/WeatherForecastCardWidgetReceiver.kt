/*
 * Keeps the forecast card refreshed with a repeating alarm. Enabling the widget schedules a
 * half-hourly broadcast with ACTION back to this receiver. Each such broadcast refreshes every
 * instance and schedules the alarm again. Disabling the widget cancels the alarm.
 */
package com.quarora.app.presentation.widgets.weather.forecastcard

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll
import com.quarora.app.core.util.AlarmScheduler
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class WeatherForecastCardWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = WeatherForecastCardWidget()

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
        // Broadcasts with any other action only get the superclass handling.
        if (intent.action == ACTION) {
            // The refresh runs in a new coroutine, so onReceive returns before it finishes.
            MainScope().launch { WeatherForecastCardWidget().updateAll(context) }
            scheduleUpdate(context)
        }
    }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_WEATHER_FORECAST_CARD"
        private fun buildPi(context: Context): PendingIntent {
            val intent = Intent(context, WeatherForecastCardWidgetReceiver::class.java).apply { action = ACTION }
            // The target, action and request code are the same on every call, so cancel and
            // reschedule act on the same pending intent.
            return PendingIntent.getBroadcast(context, 10, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
        fun scheduleUpdate(context: Context) { AlarmScheduler.scheduleHalfHourly(context, buildPi(context)) }
    }
}
