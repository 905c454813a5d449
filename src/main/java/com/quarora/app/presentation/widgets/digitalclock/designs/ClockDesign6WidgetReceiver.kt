/*
 * Keeps design 6 widgets updating once a minute. Enabling the first instance arms a broadcast
 * alarm through AlarmScheduler. Each matching broadcast bumps clockTick, redraws every
 * ClockDesign6Widget instance and arms the next tick. Removing the last instance cancels the
 * alarm. Scheduling and cancelling both get their PendingIntent from buildPi, so they address the
 * same alarm.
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
 * Receiver for design 6. Self-scheduling alarm uses a distinct request
 * code so it doesn't collide with sibling design receivers.
 */
open class ClockDesign6WidgetReceiver : VerifiedGlanceAppWidgetReceiver() {

    override val glanceAppWidget: GlanceAppWidget = ClockDesign6Widget()

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        scheduleUpdate(context)
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.action == ACTION) {
            clockTick.intValue++
            MainScope().launch {
                ClockDesign6Widget().updateAll(context)
            }
            // This runs right after the coroutine is launched, not after updateAll completes, so
            // the next tick is armed even while this redraw is still running.
            scheduleUpdate(context)
        }
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        // buildPi yields an equal PendingIntent (same receiver, action and request code), which is
        // what lets this call cancel the alarm that scheduleUpdate set.
        AlarmScheduler.cancel(context, buildPi(context))
    }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_CLOCKDESIGN_6"
        private const val REQUEST_CODE = 2206

        private fun buildPi(context: Context): PendingIntent {
            val intent = Intent(context, ClockDesign6WidgetReceiver::class.java).apply {
                action = ACTION
            }
            return PendingIntent.getBroadcast(
                context, REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
        }

        /**
         * Schedule a self-rescheduling per-minute tick. The alarm fires
         * [ACTION], we refresh every instance, then re-arm.
         */
        fun scheduleUpdate(context: Context) {
            AlarmScheduler.scheduleMinutely(context, buildPi(context))
        }
    }
}
