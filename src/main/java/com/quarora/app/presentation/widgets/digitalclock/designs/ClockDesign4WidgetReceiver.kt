/*
 * Keeps design-4 clock widgets current with a minute alarm. The first enabled instance arms the
 * alarm, and each ACTION broadcast bumps clockTick, refreshes every design-4 widget and schedules
 * the next tick. Disabling the last instance cancels the pending broadcast.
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

open class ClockDesign4WidgetReceiver : VerifiedGlanceAppWidgetReceiver() {

    override val glanceAppWidget: GlanceAppWidget = ClockDesign4Widget()

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        scheduleUpdate(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        AlarmScheduler.cancel(context, buildPi(context))
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.action == ACTION) {
            clockTick.intValue++
            MainScope().launch {
                ClockDesign4Widget().updateAll(context)
            }
            scheduleUpdate(context)
        }
    }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_CLOCKDESIGN_4"

        private fun buildPi(context: Context): PendingIntent {
            // Request code 2204, differs from the design-3 receiver's 2203. Rebuilding the
            // PendingIntent from identical parts lets onDisabled cancel exactly the alarm that
            // scheduleUpdate armed.
            return PendingIntent.getBroadcast(
                context,
                2204,
                Intent(context, ClockDesign4WidgetReceiver::class.java).apply { action = ACTION },
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
        }

        fun scheduleUpdate(context: Context) {
            AlarmScheduler.scheduleMinutely(context, buildPi(context))
        }
    }
}
