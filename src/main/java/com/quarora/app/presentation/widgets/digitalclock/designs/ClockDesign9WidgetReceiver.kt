/*
 * Keeps the ClockDesign9 widget ticking. When the first instance is enabled, it schedules a
 * minutely broadcast. Each tick with ACTION bumps clockTick, redraws every placed ClockDesign9
 * widget and schedules the next tick. Disabling the last instance cancels the broadcast.
 */
package com.quarora.app.presentation.widgets.digitalclock.designs

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll

import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

import kotlinx.coroutines.launch

/**
 * Widget Receiver for ClockDesign9.
 */
class ClockDesign9WidgetReceiver : VerifiedGlanceAppWidgetReceiver() {

    override val glanceAppWidget: GlanceAppWidget = ClockDesign9Widget()

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        scheduleUpdate(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        com.quarora.app.core.util.AlarmScheduler.cancel(context, buildPi(context))
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.action == ACTION) {
            clockTick.intValue++
            kotlinx.coroutines.MainScope().launch {
                // updateAll is a suspend call, so it runs inside a coroutine. It redraws every
                // placed instance of this widget class, not a single id.
                ClockDesign9Widget().updateAll(context)
            }
            scheduleUpdate(context)
        }
    }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_CLOCKDESIGN_9"

        /**
         * Request code 2209 and ACTION equal what scheduleAllDigitalDesigns builds for design 9
         * (2200 + 9). Both therefore describe the same PendingIntent, and cancel in onDisabled
         * matches a tick scheduled by either side.
         */
        private fun buildPi(context: Context): PendingIntent {
            val intent = Intent(context, ClockDesign9WidgetReceiver::class.java).apply {
                action = ACTION
            }
            return PendingIntent.getBroadcast(
                context, 2209, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        fun scheduleUpdate(context: Context) {
            com.quarora.app.core.util.AlarmScheduler.scheduleMinutely(context, buildPi(context))
        }
    }
}
