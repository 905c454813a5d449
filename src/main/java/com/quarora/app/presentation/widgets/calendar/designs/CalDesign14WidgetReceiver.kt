/*
 * Keeps design 14 refreshing once a minute: enabling the widget schedules a repeating alarm, each
 * alarm broadcast redraws every instance and reschedules, and disabling cancels the alarm.
 */
package com.quarora.app.presentation.widgets.calendar.designs

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll
import com.quarora.app.core.util.AlarmScheduler
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

open class CalDesign14WidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = CalDesign14Widget()

    override fun onReceive(context: Context, intent: Intent) {
        // The base receiver runs first, so standard widget broadcasts are handled before the
        // custom action is checked.
        super.onReceive(context, intent)
        if (intent.action == ACTION) {
            // The redraw is launched without being awaited, so the next alarm is scheduled while
            // updateAll is still running.
            MainScope().launch { CalDesign14Widget().updateAll(context) }
            scheduleUpdate(context)
        }
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        scheduleUpdate(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        // Cancelling matches because buildPi rebuilds the same request code, receiver and action
        // that scheduleUpdate registered.
        AlarmScheduler.cancel(context, buildPi(context))
    }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_CALDESIGN_14"

        /**
         * FLAG_UPDATE_CURRENT keeps a single matching PendingIntent for this code and action
         * rather than creating another.
         */
        private fun buildPi(context: Context): PendingIntent =
            PendingIntent.getBroadcast(
                context, 2114,
                Intent(context, CalDesign14WidgetReceiver::class.java).apply { action = ACTION },
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )

        fun scheduleUpdate(context: Context) {
            AlarmScheduler.scheduleMinutely(context, buildPi(context))
        }
    }
}
