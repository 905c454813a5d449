/*
 * Drives the widget's periodic refresh with an alarm that broadcasts back to this receiver and
 * rearms itself. Adding the first widget instance schedules it, each ACTION broadcast refreshes
 * all instances and schedules the next one, and removing the last instance cancels it.
 */
package com.quarora.app.presentation.widgets.system.network

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll
import com.quarora.app.core.util.AlarmScheduler
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

open class NetworkSpeedWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {

    override val glanceAppWidget: GlanceAppWidget = NetworkSpeedWidget()

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        AlarmScheduler.cancel(context, buildPi(context))
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        scheduleUpdate(context)
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.action == ACTION) {
            // updateAll suspends, so it runs in a new MainScope coroutine, and scheduleUpdate
            // below runs without waiting for it.
            MainScope().launch {
                NetworkSpeedWidget().updateAll(context)
            }
            scheduleUpdate(context)
        }
    }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_NETWORK_SPEED"
        /**
         * 30 000 ms, so one refresh every 30 seconds.
         */
        private const val INTERVAL_NETWORK_MS = 30_000L

        private fun buildPi(context: Context): PendingIntent {
            val intent = Intent(context, NetworkSpeedWidgetReceiver::class.java).apply {
                action = ACTION
            }

            // The request code and intent are the same on every call, so scheduling and cancelling
            // act on the same PendingIntent.
            return PendingIntent.getBroadcast(
                context,
                23,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        fun scheduleUpdate(context: Context) {
            AlarmScheduler.scheduleInterval(context, INTERVAL_NETWORK_MS, buildPi(context))
        }
    }
}
