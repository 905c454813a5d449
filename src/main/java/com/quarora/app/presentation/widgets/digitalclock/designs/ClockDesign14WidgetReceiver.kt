/*
 * Keeps design-14 clock widgets refreshed on a repeating alarm. When the first instance is
 * enabled, an alarm is armed through AlarmScheduler with a PendingIntent aimed back at this
 * receiver. Each alarm broadcast carrying ACTION bumps clockTick, redraws every
 * ClockDesign14Widget and re-arms the alarm. When the last instance is disabled, the alarm is
 * cancelled with a PendingIntent built the same way, so buildPi must stay identical for both
 * paths.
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

open class ClockDesign14WidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = ClockDesign14Widget()
    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        scheduleUpdate(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        AlarmScheduler.cancel(context, buildPi(context))
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The base class runs first for the standard widget broadcasts, and the ACTION check only
        // adds the tick handling on top of that.
        super.onReceive(context, intent)
        // Periodic tick: refresh the widgets and arm the next alarm
        if (intent.action == ACTION) {
            // The tick counter is incremented before the redraw is launched, so the value has
            // already changed when the widgets update.
            clockTick.intValue++
            MainScope().launch { ClockDesign14Widget().updateAll(context) }
            scheduleUpdate(context)
        }
    }

    companion object {
        /**
         * The same string serves as the alarm intent's action and as the filter in onReceive.
         */
        const val ACTION = "com.quarora.app.ACTION_UPDATE_CLOCKDESIGN_14"

        private fun buildPi(context: Context): PendingIntent {
            val intent = Intent(context, ClockDesign14WidgetReceiver::class.java).apply { action = ACTION }
            // Request code 2214 with this receiver class and ACTION identifies the alarm's
            // PendingIntent, so cancel matches what scheduleUpdate armed. Design 15 uses 2215.
            return PendingIntent.getBroadcast(context, 2214, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        }

        fun scheduleUpdate(context: Context) = AlarmScheduler.scheduleMinutely(context, buildPi(context))
    }
}
