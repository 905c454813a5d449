/*
 * Keeps the textual clocks current with minute alarms. onEnabled arms the first alarm. Each
 * broadcast carrying ACTION redraws every TextualClockWidget and arms the next alarm, and
 * onDisabled cancels it. The alarm's PendingIntent is rebuilt the same way each time, so
 * scheduling and cancelling address the same broadcast.
 */
package com.quarora.app.presentation.widgets.literary

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll
import com.quarora.app.core.util.AlarmScheduler
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

open class TextualClockWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {

    override val glanceAppWidget: GlanceAppWidget = TextualClockWidget()

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        scheduleUpdate(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        AlarmScheduler.cancel(context, buildPi(context))
    }

    /**
     * On its own minute tick: redraw every textual clock, then arm the next minute.
     */
    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.action == ACTION) {
            // updateAll suspends, so it runs in a main-thread coroutine; the next alarm is armed
            // without waiting for the redraw to finish.
            MainScope().launch {
                TextualClockWidget().updateAll(context)
            }
            scheduleUpdate(context)
        }
    }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_TEXTUAL_CLOCK"
        private const val REQUEST_CODE = 4

        /**
         * Request code, target class and action are the same on every call, so FLAG_UPDATE_CURRENT
         * yields a matching PendingIntent that cancel can find.
         */
        private fun buildPi(context: Context): PendingIntent =
            PendingIntent.getBroadcast(
                context,
                REQUEST_CODE,
                Intent(context, TextualClockWidgetReceiver::class.java).apply { action = ACTION },
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

        fun scheduleUpdate(context: Context) {
            AlarmScheduler.scheduleMinutely(context, buildPi(context))
        }
    }
}
