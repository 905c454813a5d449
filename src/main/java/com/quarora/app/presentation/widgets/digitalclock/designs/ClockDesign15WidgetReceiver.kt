/*
 * Keeps design-15 clock widgets refreshed on a repeating alarm. Enabling the first instance arms
 * an alarm whose broadcast returns here with ACTION. Each tick bumps clockTick, redraws every
 * ClockDesign15Widget and re-arms the alarm. Disabling the last instance cancels the alarm with a
 * matching PendingIntent from buildPi.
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

open class ClockDesign15WidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = ClockDesign15Widget()
    override fun onEnabled(context: Context) {
        super.onEnabled(context); scheduleUpdate(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context); AlarmScheduler.cancel(context, buildPi(context))
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The base class handles the standard widget broadcasts first, and only ACTION triggers
        // the tick.
        super.onReceive(context, intent)
        // Periodic tick: refresh the widgets and arm the next alarm
        if (intent.action == ACTION) {
            // The tick counter changes before the asynchronous redraw is launched.
            clockTick.intValue++
            MainScope().launch { ClockDesign15Widget().updateAll(context) }; scheduleUpdate(context)
        }
    }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_CLOCKDESIGN_15"

        private fun buildPi(context: Context): PendingIntent {
            val intent = Intent(context, ClockDesign15WidgetReceiver::class.java).apply { action = ACTION }
            return PendingIntent.getBroadcast(
                context,
                2215,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        fun scheduleUpdate(context: Context) = AlarmScheduler.scheduleMinutely(context, buildPi(context))
    }
}
