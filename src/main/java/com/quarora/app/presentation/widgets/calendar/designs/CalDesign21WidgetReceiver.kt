/*
 * Keeps Calendar Design 21 current through an alarm scheduled by AlarmScheduler.scheduleMinutely.
 * The alarm is armed when the first widget of this kind is enabled. Each broadcast with ACTION
 * redraws every instance and arms it again, and removing the last instance cancels it.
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

open class CalDesign21WidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = CalDesign21Widget()

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        // The cancel matches only because buildPi rebuilds the same receiver, action and request
        // code 2121.
        AlarmScheduler.cancel(context, buildPi(context))
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        scheduleUpdate(context)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // super runs first so the standard widget broadcasts are still handled; only this design's
        // own action triggers a refresh.
        super.onReceive(context, intent)
        if (intent.action == ACTION) {
            // updateAll on a fresh instance redraws every placed widget of this class. MainScope
            // is not tied to the receiver, and the update is not awaited before the next alarm is
            // scheduled.
            MainScope().launch { CalDesign21Widget().updateAll(context) }
            scheduleUpdate(context)
        }
    }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_CALDESIGN_21"
        fun scheduleUpdate(context: Context) {
            AlarmScheduler.scheduleMinutely(context, buildPi(context))
        }

        private fun buildPi(context: Context): PendingIntent {
            // An explicit intent to this receiver class, so the alarm's broadcast is delivered
            // only here and carries the action onReceive checks.
            val intent = Intent(context, CalDesign21WidgetReceiver::class.java).apply { action = ACTION }
            // 2121 must stay different from every other design's request code, or their alarms
            // would replace each other.
            return PendingIntent.getBroadcast(context, 2121, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
    }
}
