/*
 * Ties the weather-detail widget to a repeating alarm. Enabling the widget schedules a half-hourly
 * broadcast, and each broadcast carrying ACTION refreshes every instance and re-arms the alarm.
 * Disabling the widget cancels the alarm. All of these paths get their PendingIntent from buildPi,
 * so scheduling and cancelling refer to the same alarm.
 */
package com.quarora.app.presentation.widgets.weather.detail

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll
import com.quarora.app.core.util.AlarmScheduler
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

open class WeatherDetailWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = WeatherDetailWidget()
    override fun onEnabled(context: Context) { super.onEnabled(context); scheduleUpdate(context) }
    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        // Cancelling matches the scheduled alarm because buildPi recreates the same request code,
        // target class and action.
        AlarmScheduler.cancel(context, buildPi(context))
    }
    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        // Only ACTION triggers the refresh; every other intent is left to super.onReceive.
        if (intent.action == ACTION) {
            // updateAll runs in a new MainScope coroutine, so onReceive returns without waiting
            // for the refresh to finish.
            MainScope().launch { WeatherDetailWidget().updateAll(context) }
            scheduleUpdate(context)
        }
    }
    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_WEATHER_DETAIL"
        private fun buildPi(context: Context): PendingIntent {
            val intent = Intent(context, WeatherDetailWidgetReceiver::class.java).apply { action = ACTION }
            // 11 is this widget's request code for the update alarm
            return PendingIntent.getBroadcast(context, 11, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
        /**
         * Called on enable and after each refresh, so the next half-hourly update is always
         * re-armed through the same PendingIntent.
         */
        fun scheduleUpdate(context: Context) {
            AlarmScheduler.scheduleHalfHourly(context, buildPi(context))
        }
    }
}
