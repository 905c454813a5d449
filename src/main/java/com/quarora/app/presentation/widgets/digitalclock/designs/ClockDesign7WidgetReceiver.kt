/*
 * Drives the once-a-minute refresh for design 7 widgets. The first enabled instance arms an alarm,
 * and each ACTION broadcast increments clockTick, redraws all ClockDesign7Widget instances and
 * re-arms the alarm. Disabling the last instance cancels it.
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

/** Receiver for design 7. */
open class ClockDesign7WidgetReceiver : VerifiedGlanceAppWidgetReceiver() {

    override val glanceAppWidget: GlanceAppWidget = ClockDesign7Widget()

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        scheduleUpdate(context)
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.action == ACTION) {
            // super.onReceive has already handled the standard widget broadcasts, and this branch
            // runs only for this receiver's own ACTION.
            clockTick.intValue++
            MainScope().launch {
                ClockDesign7Widget().updateAll(context)
            }
            scheduleUpdate(context)
        }
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        AlarmScheduler.cancel(context, buildPi(context))
    }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_CLOCKDESIGN_7"
        /**
         * Both this code and the action differ from design 6's (2206), so each design gets its own
         * PendingIntent and cancelling one leaves the other's alarm running.
         */
        private const val REQUEST_CODE = 2207

        private fun buildPi(context: Context): PendingIntent {
            val intent = Intent(context, ClockDesign7WidgetReceiver::class.java).apply {
                action = ACTION
            }
            // FLAG_UPDATE_CURRENT reuses any existing matching PendingIntent instead of creating a
            // second one. Android 12 and later require an explicit mutability flag, here
            // FLAG_IMMUTABLE.
            return PendingIntent.getBroadcast(
                context, REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
        }

        /** Schedule a self-rescheduling per-minute tick. */
        fun scheduleUpdate(context: Context) {
            AlarmScheduler.scheduleMinutely(context, buildPi(context))
        }
    }
}
