/*
 * Drives the grid clock widget's periodic refresh. Enabling the first grid widget schedules an
 * alarm broadcast to this receiver. Each matching broadcast re-renders every grid widget and
 * schedules the next alarm. Removing the last grid widget cancels the alarm.
 */
package com.quarora.app.presentation.widgets.worldclock

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll
import com.quarora.app.core.util.AlarmScheduler
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WorldClockGridWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {

    override val glanceAppWidget: GlanceAppWidget = WorldClockGridWidget()

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        scheduleUpdate(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        // Cancelling works because buildPi rebuilds a PendingIntent equal to the scheduled one:
        // same receiver, action and request code 4002.
        AlarmScheduler.cancel(context, buildPi(context))
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        // Only broadcasts with this action start a refresh; every other action is handled by the
        // base receiver alone.
        if (intent.action == ACTION) {
            // goAsync keeps the broadcast alive after onReceive returns, until the coroutine calls
            // finish.
            val pendingResult = goAsync()
            CoroutineScope(Dispatchers.Default).launch {
                try {
                    WorldClockGridWidget().updateAll(context.applicationContext)
                } finally {
                    // Rescheduling sits in finally, so a failed update still sets the next alarm.
                    // The inner finally releases the broadcast even if scheduling throws.
                    try { scheduleUpdate(context.applicationContext) }
                    finally { pendingResult.finish() }
                }
            }
        }
    }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_WORLD_CLOCK_GRID"
        private fun buildPi(context: Context): PendingIntent {
            val intent = Intent(context, WorldClockGridWidgetReceiver::class.java).apply { action = ACTION }
            // FLAG_IMMUTABLE | FLAG_UPDATE_CURRENT
            return PendingIntent.getBroadcast(
                context, 4002, intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
        fun scheduleUpdate(context: Context) {
            AlarmScheduler.scheduleMinutely(context, buildPi(context))
        }
    }
}
