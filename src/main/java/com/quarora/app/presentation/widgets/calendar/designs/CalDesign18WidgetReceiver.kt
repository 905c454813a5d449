/*
 * Hosts the design 18 widget and keeps it current with a repeating alarm. Enabling the widget
 * schedules the alarm, and disabling it cancels it. Each broadcast carrying ACTION refreshes every
 * instance and schedules the next tick. buildPi rebuilds the same broadcast PendingIntent each
 * time, with the same component, action and request code, so the intent that cancel receives
 * matches the one that was scheduled.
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

open class CalDesign18WidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = CalDesign18Widget()

    override fun onEnabled(context: android.content.Context) {
        super.onEnabled(context)
        scheduleUpdate(context)
    }

    override fun onDisabled(context: android.content.Context) {
        super.onDisabled(context)
        AlarmScheduler.cancel(context, buildPi(context))
    }

    override fun onReceive(context: android.content.Context, intent: android.content.Intent) {
        super.onReceive(context, intent)
        // super.onReceive handles the standard widget broadcasts first. Only this receiver's own
        // action triggers a refresh.
        if (intent.action == ACTION) {
            // updateAll suspends, so it runs in a coroutine. It refreshes every placed instance of
            // this widget type, using a fresh CalDesign18Widget instance.
            MainScope().launch {
                CalDesign18Widget().updateAll(context)
            }
            // Rescheduling on every tick keeps the minutely chain going.
            scheduleUpdate(context)
        }
    }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_CALDESIGN_18"

        private fun buildPi(context: Context): PendingIntent {
            val intent = Intent(context, CalDesign18WidgetReceiver::class.java).apply {
                action = ACTION
            }
            // The fixed request code, together with the intent, identifies this PendingIntent.
            // FLAG_UPDATE_CURRENT reuses a matching existing one instead of creating a duplicate.
            return PendingIntent.getBroadcast(
                context,
                2118,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
        }

        fun scheduleUpdate(context: Context) {
            AlarmScheduler.scheduleMinutely(context, buildPi(context))
        }
    }
}
