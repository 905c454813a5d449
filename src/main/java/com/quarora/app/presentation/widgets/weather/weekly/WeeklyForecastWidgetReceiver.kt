/*
 * Drives periodic refreshes of the weekly forecast widget through a broadcast alarm. Enabling the
 * first widget instance schedules the alarm. Each broadcast carrying ACTION refreshes every
 * instance and re-arms the alarm. Disabling the last instance cancels it.
 */
package com.quarora.app.presentation.widgets.weather.weekly

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll
import com.quarora.app.core.util.AlarmScheduler
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

open class WeeklyForecastWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = WeeklyForecastWidget()

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_WEEKLY_FORECAST"

        // Every call builds the same intent and request code, so the PendingIntents match and
        // cancel finds the alarm that scheduleUpdate set.
        private fun buildPi(context: Context): PendingIntent =
            Intent(context, WeeklyForecastWidgetReceiver::class.java).apply { action = ACTION }
                .let { PendingIntent.getBroadcast(context, 10, it, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT) }

        fun scheduleUpdate(context: Context) {
            AlarmScheduler.scheduleHalfHourly(context, buildPi(context))
        }
    }

    override fun onEnabled(context: Context) { super.onEnabled(context); scheduleUpdate(context) }
    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        AlarmScheduler.cancel(context, buildPi(context))
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.action == ACTION) {
            // The refresh is launched asynchronously, so scheduleUpdate runs right away rather
            // than waiting for the widgets to finish updating.
            MainScope().launch { WeeklyForecastWidget().updateAll(context) }
            scheduleUpdate(context)
        }
    }
}
