/*
 * Keeps CalDesign7 widgets current with a self-renewing alarm. onEnabled arms the alarm, each
 * matching broadcast redraws every placed instance and re-arms it, and onDisabled cancels it.
 * Arming and cancelling both use buildPi, so they refer to the same pending broadcast.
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

/**
 * Glance widget receiver for CalDesign 7.
 *
 * Schedules updates on widget placement (onEnabled) and refreshes
 * on each alarm tick (every minute).
 */
open class CalDesign7WidgetReceiver : VerifiedGlanceAppWidgetReceiver() {

    override val glanceAppWidget: GlanceAppWidget = CalDesign7Widget()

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
        // Only this action redraws and re-arms. Other broadcasts are handled by the superclass
        // alone.
        if (intent.action == ACTION) {
            // updateAll suspends, so it runs in a new main-thread coroutine. onReceive returns
            // without waiting, and rescheduling happens right away.
            MainScope().launch {
                CalDesign7Widget().updateAll(context)
            }
            scheduleUpdate(context)
        }
    }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_CALDESIGN_7"

        fun scheduleUpdate(context: Context) {
            AlarmScheduler.scheduleMinutely(context, buildPi(context))
        }

        private fun buildPi(context: Context): PendingIntent {
            val intent = Intent(context, CalDesign7WidgetReceiver::class.java).apply {
                action = ACTION
            }
            // Request code 2107, the target class and ACTION identify this PendingIntent.
            // FLAG_UPDATE_CURRENT reuses an existing match, which lets cancel find the scheduled
            // one.
            return PendingIntent.getBroadcast(
                context, 2107, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }
    }
}
