/*
 * Keeps the hourly strip widget refreshed on a repeating alarm. onEnabled schedules a broadcast
 * with ACTION back to this receiver. Each such broadcast redraws all instances and schedules the
 * next one, and onDisabled cancels it.
 */
package com.quarora.app.presentation.widgets.weather.hourlystrip

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll
import com.quarora.app.core.util.AlarmScheduler
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/** 30-minute self-refresh driver for the hourly strip widget. */
class HourlyStripWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {

    override val glanceAppWidget: GlanceAppWidget = HourlyStripWidget()

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        scheduleUpdate(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        // Cancellation matches because buildPi rebuilds an equal PendingIntent with the same
        // receiver, action and request code 20.
        AlarmScheduler.cancel(context, buildPi(context))
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.action == ACTION) {
            // The redraw runs in a new coroutine, so onReceive returns and reschedules before the
            // update finishes.
            MainScope().launch { HourlyStripWidget().updateAll(context) }
            scheduleUpdate(context)
        }
    }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_HOURLY_STRIP"
        /**
         * Every call builds the same target from request code 20 and ACTION, so scheduling and
         * cancelling address one alarm.
         */
        private fun buildPi(context: Context): PendingIntent {
            val intent = Intent(context, HourlyStripWidgetReceiver::class.java).setAction(ACTION)
            return PendingIntent.getBroadcast(
                context, 20, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
        }
        fun scheduleUpdate(context: Context) {
            AlarmScheduler.scheduleHalfHourly(context, buildPi(context))
        }
    }
}
