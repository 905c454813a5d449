/*
 * Handles the radar widget's broadcasts and keeps a half-hourly refresh alarm going. Enabling the
 * widget schedules the alarm and disabling it cancels the alarm. Each broadcast with the custom
 * action refreshes every instance of the widget and schedules the alarm again.
 */
package com.quarora.app.presentation.widgets.weather.radar

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll

import com.quarora.app.core.util.AlarmScheduler
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

open class WeatherRadarWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_WEATHER_RADAR"
        fun scheduleUpdate(context: Context) {
            AlarmScheduler.scheduleHalfHourly(context, buildPi(context))
        }
        /**
         * scheduleUpdate and onDisabled build the PendingIntent with the same request code, target
         * and action. Because of this, the cancel matches the alarm that was scheduled.
         */
        private fun buildPi(context: Context) = PendingIntent.getBroadcast(
            context, 13,
            Intent(context, WeatherRadarWidgetReceiver::class.java).apply { action = ACTION },
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
    override val glanceAppWidget: GlanceAppWidget = WeatherRadarWidget()
    override fun onEnabled(context: Context) { super.onEnabled(context); scheduleUpdate(context) }
    override fun onDisabled(context: Context) { super.onDisabled(context); AlarmScheduler.cancel(context, buildPi(context)) }
    override fun onReceive(context: Context, intent: Intent) {
        // The superclass handles the standard widget broadcasts first. The check below only reacts
        // to this receiver's own action.
        super.onReceive(context, intent)
        if (intent.action == ACTION) {
            // updateAll runs in a coroutine launched from onReceive, so onReceive returns before
            // the refresh finishes.
            MainScope().launch { WeatherRadarWidget().updateAll(context) }
            scheduleUpdate(context)
        }
    }
}
