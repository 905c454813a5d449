/*
 * Connects the design 2 widget to the launcher and keeps it ticking with an alarm. When the first
 * instance is added, a minutely alarm is scheduled, and when the last one is removed, that alarm
 * is cancelled. Each broadcast carrying ACTION refreshes every instance and calls scheduleUpdate
 * again.
 */
package com.quarora.app.presentation.widgets.digitalclock.designs

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll
import com.quarora.app.core.util.AlarmScheduler
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Launcher entry for Design 2. Refreshes through a minutely alarm.
 */
open class ClockDesign2WidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = ClockDesign2Widget()

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        scheduleUpdate(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        // Cancelling works because buildPi rebuilds a matching PendingIntent with the same
        // receiver, action and request code.
        AlarmScheduler.cancel(context, buildPi(context))
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.action == ACTION) {
            // updateAll redraws every placed instance of this widget; it is launched on MainScope
            // because onReceive cannot suspend.
            MainScope().launch { ClockDesign2Widget().updateAll(context) }
            scheduleUpdate(context)
        }
    }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_CLOCKDESIGN_2"

        private fun buildPi(context: Context): PendingIntent {
            val intent = Intent(context, ClockDesign2WidgetReceiver::class.java).apply {
                action = ACTION
            }
            // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent. FLAG_IMMUTABLE stops
            // its intent from being altered by whoever fires it.
            return PendingIntent.getBroadcast(
                context,
                2202,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
        }

        fun scheduleUpdate(context: Context) {
            AlarmScheduler.scheduleMinutely(context, buildPi(context))
        }
    }
}
