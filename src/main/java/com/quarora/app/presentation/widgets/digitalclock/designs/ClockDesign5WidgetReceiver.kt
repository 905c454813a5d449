/*
 * Keeps design-5 clock widgets current through a broadcast that renews itself. When the first
 * instance is placed, a PendingIntent carrying ACTION is handed to
 * AlarmScheduler.scheduleMinutely. Each delivery of that intent bumps clockTick, redraws every
 * ClockDesign5Widget and schedules the next delivery. Removing the last instance cancels it.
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

open class ClockDesign5WidgetReceiver : VerifiedGlanceAppWidgetReceiver() {

    override val glanceAppWidget: GlanceAppWidget = ClockDesign5Widget()

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        scheduleUpdate(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        AlarmScheduler.cancel(context, buildPi(context))
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Called first so the base receiver still handles the standard widget broadcasts; only
        // intents with ACTION go on to the tick logic.
        super.onReceive(context, intent)
        if (intent.action == ACTION) {
            clockTick.intValue++
            MainScope().launch {
                // updateAll is a suspend function, so it is launched in a coroutine rather than
                // called directly from onReceive.
                ClockDesign5Widget().updateAll(context)
            }
            scheduleUpdate(context)
        }
    }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_CLOCKDESIGN_5"

        private fun buildPi(context: Context): PendingIntent {
            val intent = Intent(context, ClockDesign5WidgetReceiver::class.java).apply { action = ACTION }
            // A fixed request code of 2205 and an identical intent make the PendingIntent built in
            // onDisabled match the scheduled one, so cancel finds it.
            return PendingIntent.getBroadcast(context, 2205, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }

        fun scheduleUpdate(context: Context) {
            AlarmScheduler.scheduleMinutely(context, buildPi(context))
        }
    }
}
