/*
 * Keeps the calendar widget refreshed through a repeating self-broadcast. Enabling schedules a
 * minutely alarm aimed at this receiver; each arrival of ACTION redraws every instance and
 * schedules again; disabling cancels the alarm. buildPi yields an equal PendingIntent on each
 * call, so the cancel matches what was scheduled.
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

open class CalDesign11WidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = CalDesign11Widget()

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
        if (intent.action == ACTION) {
            // onReceive is not a suspend function, so the suspending updateAll call runs in a
            // coroutine launched on the main scope.
            MainScope().launch {
                val widget = CalDesign11Widget()
                widget.updateAll(context)
            }
            scheduleUpdate(context)
        }
    }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_CALDESIGN_11"
        private fun buildPi(context: Context): PendingIntent {
            val intent =
                Intent(context, CalDesign11WidgetReceiver::class.java).apply {
                    action = ACTION
                }
            // Request code 2111, together with the action and component, identifies this alarm.
            // FLAG_UPDATE_CURRENT reuses a matching PendingIntent, and FLAG_IMMUTABLE stops
            // holders from altering the intent.
            return PendingIntent.getBroadcast(
                context,
                2111,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
        }

        fun scheduleUpdate(context: Context) {
            AlarmScheduler.scheduleMinutely(context, buildPi(context))
        }
    }
}
