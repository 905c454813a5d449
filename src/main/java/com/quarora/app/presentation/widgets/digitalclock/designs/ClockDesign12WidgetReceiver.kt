/*
 * Keeps design-12 digital clock widgets refreshed. onEnabled schedules a broadcast through
 * AlarmScheduler.scheduleMinutely. Each time this receiver's ACTION arrives, it bumps clockTick,
 * redraws every ClockDesign12Widget and schedules again. onDisabled cancels by rebuilding the
 * identical PendingIntent.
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

// ── Receivers ─────────────────────────────────────────────────────────────
open class ClockDesign12WidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = ClockDesign12Widget()

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        scheduleUpdate(context)
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.action == ACTION) {
            // This runs on the receiver's thread before the update coroutine is launched, so the
            // new value is in place before any redraw starts.
            clockTick.intValue++
            MainScope().launch { ClockDesign12Widget().updateAll(context) }
            // launch does not block, so the next broadcast is armed while the redraw may still be
            // running.
            scheduleUpdate(context)
        }
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        AlarmScheduler.cancel(context, buildPi(context))
    }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_CLOCKDESIGN_12"
        /**
         * Request code 2212 with the same component and action yields the same PendingIntent each
         * time. That is what lets AlarmScheduler.cancel match the scheduled one.
         */
        private fun buildPi(context: Context) = PendingIntent.getBroadcast(
            context, 2212,
            Intent(context, ClockDesign12WidgetReceiver::class.java).apply { action = ACTION },
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        fun scheduleUpdate(context: Context) =
            AlarmScheduler.scheduleMinutely(context, buildPi(context))
    }
}
