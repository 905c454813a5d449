/*
 * Keeps design-11 digital clock widgets refreshed. onEnabled arms a broadcast through
 * AlarmScheduler.scheduleMinutely, and each time this receiver's ACTION arrives it redraws every
 * instance and arms the next broadcast. Both scheduling and cancelling rebuild the PendingIntent
 * through buildPi, so onDisabled cancels the one that was scheduled.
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
open class ClockDesign11WidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = ClockDesign11Widget()

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        scheduleUpdate(context)
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        // super.onReceive handles the standard widget broadcasts first. Only this receiver's own
        // ACTION starts the redraw and the re-arm.
        if (intent.action == ACTION) {
            // launch returns at once, so scheduleUpdate runs without waiting for the redraw to
            // finish.
            MainScope().launch { ClockDesign11Widget().updateAll(context) }
            scheduleUpdate(context)
        }
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        AlarmScheduler.cancel(context, buildPi(context))
    }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_CLOCKDESIGN_11"
        /**
         * The same request code and the same component and action give the same PendingIntent on
         * every call. FLAG_IMMUTABLE supplies the mutability flag that newer Android versions
         * require.
         */
        private fun buildPi(context: Context) = PendingIntent.getBroadcast(
            context, 2211,
            Intent(context, ClockDesign11WidgetReceiver::class.java).apply { action = ACTION },
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        fun scheduleUpdate(context: Context) =
            AlarmScheduler.scheduleMinutely(context, buildPi(context))
    }
}
