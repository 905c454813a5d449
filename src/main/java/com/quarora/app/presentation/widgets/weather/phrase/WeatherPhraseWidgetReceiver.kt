/*
 * Keeps the weather phrase widget refreshed on a half-hourly alarm. Enabling the first instance
 * schedules the alarm and disabling the last one cancels it. Each broadcast carrying ACTION
 * redraws every instance and schedules again. Scheduling and cancelling share one PendingIntent
 * built by buildPi.
 */
package com.quarora.app.presentation.widgets.weather.phrase

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll
import com.quarora.app.core.util.AlarmScheduler
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

open class WeatherPhraseWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {

    override val glanceAppWidget: GlanceAppWidget = WeatherPhraseWidget()

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        scheduleUpdate(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        // Cancelling works only because buildPi recreates a matching PendingIntent with the same
        // request code, component and action.
        AlarmScheduler.cancel(context, buildPi(context))
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The base receiver handles the standard widget broadcasts first, and only ACTION triggers
        // the refresh below.
        super.onReceive(context, intent)
        if (intent.action == ACTION) {
            // updateAll is a suspending call, so it runs in a new MainScope coroutine and
            // onReceive returns without waiting for it.
            MainScope().launch { WeatherPhraseWidget().updateAll(context) }
            scheduleUpdate(context)
        }
    }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_WEATHER_PHRASE"

        /**
         * The fixed request code 32 with FLAG_UPDATE_CURRENT makes repeated calls resolve to the
         * same PendingIntent rather than new ones.
         */
        private fun buildPi(context: Context) = PendingIntent.getBroadcast(
            context, 32,
            Intent(context, WeatherPhraseWidgetReceiver::class.java).apply {
                action = ACTION
            },
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        fun scheduleUpdate(context: Context) {
            AlarmScheduler.scheduleHalfHourly(context, buildPi(context))
        }
    }
}
