/*
 * Keeps design-1 clock widgets current. Enabling the first instance schedules a minutely alarm
 * that sends ACTION back to this receiver. Each such broadcast redraws every design-1 instance and
 * schedules the next alarm. Disabling the last instance cancels the alarm.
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

// ── CLOCK DESIGN 1 ── Hour:Minute + Seconds (accent) ────────
open class ClockDesign1WidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = ClockDesign1Widget()
    override fun onEnabled(context: Context) { super.onEnabled(context); scheduleUpdate(context) }
    override fun onDisabled(context: Context) { super.onDisabled(context); AlarmScheduler.cancel(context, buildPi(context)) }
    override fun onReceive(context: Context, intent: Intent) { super.onReceive(context, intent)
        if (intent.action == ACTION) { MainScope().launch { ClockDesign1Widget().updateAll(context) }; scheduleUpdate(context) } }
    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_CLOCKDESIGN_1"
        /**
         * Request code 2201 and the same explicit intent give a matching PendingIntent, so the
         * cancel in onDisabled targets the alarm set by scheduleUpdate.
         */
        private fun buildPi(c: Context) = PendingIntent.getBroadcast(c, 2201, Intent(c, ClockDesign1WidgetReceiver::class.java).apply { action = ACTION }, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        fun scheduleUpdate(c: Context) = AlarmScheduler.scheduleMinutely(c, buildPi(c))
    }
}
