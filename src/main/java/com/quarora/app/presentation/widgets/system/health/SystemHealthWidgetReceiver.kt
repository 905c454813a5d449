/*
 * Keeps the system health widget refreshing on a repeating alarm. Enabling the widget schedules a
 * broadcast with ACTION back to this receiver, each such broadcast redraws every instance and
 * schedules the next one, and disabling cancels it.
 */
package com.quarora.app.presentation.widgets.system.health

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll
import com.quarora.app.core.util.AlarmScheduler
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

open class SystemHealthWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = SystemHealthWidget()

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
        // Other broadcasts are handled only by the superclass, so only the alarm action triggers a
        // redraw and a reschedule.
        if (intent.action == ACTION) {
            // The update runs in a coroutine, so the reschedule below does not wait for the redraw
            // to finish.
            MainScope().launch { SystemHealthWidget().updateAll(context) }
            scheduleUpdate(context)
        }
    }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_SYSTEM_HEALTH"

        /**
         * Fixed request code 24 and the same action yield a matching PendingIntent, so the one
         * cancelled in onDisabled equals the one scheduled.
         */
        private fun buildPi(context: Context): PendingIntent {
            val intent = Intent(context, SystemHealthWidgetReceiver::class.java).apply { action = ACTION }
            return PendingIntent.getBroadcast(
                context, 24, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
        }

        fun scheduleUpdate(context: Context) {
            AlarmScheduler.scheduleMinutely(context, buildPi(context))
        }
    }
}
