/*
 * Keeps design 10 widgets ticking. Enabling the first instance starts a minutely alarm, and each
 * alarm broadcast redraws every design 10 widget and arms the next one. Disabling the last
 * instance cancels the alarm.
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

open class ClockDesign10WidgetReceiver : VerifiedGlanceAppWidgetReceiver() {

    override val glanceAppWidget: GlanceAppWidget = ClockDesign10Widget()

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        scheduleUpdate(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        AlarmScheduler.cancel(context, buildPi(context))
    }

    /**
     * super runs first so standard widget broadcasts still go through Glance. The refresh is
     * launched without waiting for it, and the next alarm is scheduled on every tick.
     */
    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.action == ACTION) {
            clockTick.intValue++
            MainScope().launch { ClockDesign10Widget().updateAll(context) }
            scheduleUpdate(context)
        }
    }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_CLOCKDESIGN_10"
        /**
         * The fixed request code 2210, with the same component and action, gives an equal
         * PendingIntent on every call. That lets onDisabled cancel the alarm that scheduleUpdate
         * set.
         */
        private fun buildPi(context: Context) = PendingIntent.getBroadcast(
            context, 2210,
            Intent(context, ClockDesign10WidgetReceiver::class.java).apply { action = ACTION },
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        fun scheduleUpdate(context: Context) =
            AlarmScheduler.scheduleMinutely(context, buildPi(context))
    }
}
