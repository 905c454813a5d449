/*
 * Keeps the battery widget current with a repeating alarm. onEnabled arms a minutely alarm. Each
 * broadcast that carries ACTION redraws every battery widget and arms the next alarm, and
 * onDisabled cancels it. buildPi always yields the same target, action and request code, so
 * scheduling and cancelling refer to the same alarm.
 */
package com.quarora.app.presentation.widgets.system.battery

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll
import com.quarora.app.core.util.AlarmScheduler
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/** Receiver of the plain battery widget, refreshed every minute like the other system monitors. */
class BatteryWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {

    override val glanceAppWidget: GlanceAppWidget = BatteryWidget()

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        // Runs when the first battery widget is placed; onDisabled cancels the alarm when the last
        // one is removed.
        scheduleUpdate(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        AlarmScheduler.cancel(context, buildPi(context))
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The superclass sees every broadcast first; only ACTION adds the refresh below.
        super.onReceive(context, intent)
        if (intent.action == ACTION) {
            // updateAll suspends, so it runs in a coroutine; it redraws every placed
            // BatteryWidget.
            MainScope().launch { BatteryWidget().updateAll(context) }
            // Arming again after each tick keeps the minute-by-minute refresh going.
            scheduleUpdate(context)
        }
    }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_BATTERY"

        private fun buildPi(context: Context): PendingIntent {
            val intent = Intent(context, BatteryWidgetReceiver::class.java).apply { action = ACTION }
            // Request code 19 plus ACTION identify this alarm. FLAG_UPDATE_CURRENT reuses a
            // matching PendingIntent, and FLAG_IMMUTABLE stops senders from altering its intent.
            return PendingIntent.getBroadcast(
                context, 19, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        fun scheduleUpdate(context: Context) =
            AlarmScheduler.scheduleMinutely(context, buildPi(context))
    }
}
