/*
 * Keeps the hourly forecast widget refreshed on a schedule. Enabling the widget schedules a
 * half-hourly alarm that broadcasts ACTION back to this receiver. Each such broadcast refreshes
 * every instance of the widget and schedules the alarm again. Disabling the widget cancels the
 * alarm, using a PendingIntent rebuilt the same way so that it matches the scheduled one.
 */
package com.quarora.app.presentation.widgets.weather.hourly

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll
import com.quarora.app.core.util.AlarmScheduler
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * BroadcastReceiver for HourlyForecastWidget.
 */
open class HourlyForecastWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {

    override val glanceAppWidget: GlanceAppWidget = HourlyForecastWidget()

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_HOURLY_FORECAST"

        // Request code 9 plus the ACTION intent identify this alarm. Cancelling only matches if
        // both are rebuilt identically, and FLAG_UPDATE_CURRENT reuses any matching PendingIntent.
        private fun buildPi(context: Context) = PendingIntent.getBroadcast(
            context, 9,
            Intent(context, HourlyForecastWidgetReceiver::class.java).apply {
                action = ACTION
            },
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        fun scheduleUpdate(context: Context) =
            AlarmScheduler.scheduleHalfHourly(context, buildPi(context))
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
        super.onReceive(context, intent)
        // Other broadcasts are handled only by the superclass. Only ACTION triggers a refresh and
        // a new schedule.
        if (intent.action == ACTION) {
            // updateAll suspends, so it runs in a new main-thread coroutine, and onReceive returns
            // without waiting for it.
            MainScope().launch {
                HourlyForecastWidget().updateAll(context)
            }
            scheduleUpdate(context)
        }
    }
}
