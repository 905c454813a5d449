/*
 * Keeps the RAM widget refreshing on a timer. Enabling the widget arms an alarm whose broadcast
 * comes back here carrying ACTION, and each such broadcast redraws every RamWidget instance and
 * arms the alarm again. Disabling the last widget cancels the alarm.
 */
package com.quarora.app.presentation.widgets.system.ram

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll
import com.quarora.app.core.util.AlarmScheduler
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class RamWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {

    override val glanceAppWidget: GlanceAppWidget = RamWidget()

    /**
     * Runs when the first RAM widget is placed, so the timer starts with the first widget.
     */
    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        scheduleUpdate(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        // The cancel matches the pending alarm because buildPi rebuilds the same component, action
        // and request code.
        AlarmScheduler.cancel(context, buildPi(context))
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        // super already handled the standard widget broadcasts; only the alarm's own action
        // triggers a redraw.
        if (intent.action == ACTION) {
            // updateAll suspends, so it runs in a coroutine, and the next alarm is scheduled
            // without waiting for the redraw to finish.
            MainScope().launch { RamWidget().updateAll(context) }
            scheduleUpdate(context)
        }
    }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_RAM"

        private fun buildPi(context: Context): PendingIntent {
            val intent = Intent(context, RamWidgetReceiver::class.java).apply { action = ACTION }
            // The fixed request code 21 and FLAG_UPDATE_CURRENT mean every call yields the same
            // PendingIntent identity, so rescheduling replaces the old alarm rather than adding
            // another.
            return PendingIntent.getBroadcast(
                context, 21, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        fun scheduleUpdate(context: Context) =
            AlarmScheduler.scheduleMinutely(context, buildPi(context))
    }
}
