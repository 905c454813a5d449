/*
 * Receiver for design 16 that keeps a per-minute alarm running while the widget is in use.
 * onEnabled schedules the alarm and onDisabled cancels it. Each broadcast carrying ACTION bumps
 * clockTick, starts an update of all design-16 widgets and schedules the alarm again.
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

open class ClockDesign16WidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = ClockDesign16Widget()
    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_CLOCKDESIGN_16"
        // The fixed request code 2216, explicit component and action make scheduling and
        // cancelling refer to the same PendingIntent.
        private fun buildPi(context: Context): PendingIntent = PendingIntent.getBroadcast(context, 2216, Intent(context, ClockDesign16WidgetReceiver::class.java).apply { action = ACTION }, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        fun scheduleUpdate(context: Context) { AlarmScheduler.scheduleMinutely(context, buildPi(context)) }
    }
    override fun onEnabled(context: Context) { super.onEnabled(context); scheduleUpdate(context) }
    override fun onDisabled(context: Context) { super.onDisabled(context); AlarmScheduler.cancel(context, buildPi(context)) }
    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        // updateAll runs in a fresh MainScope without being awaited, so onReceive returns before
        // the update finishes.
        if (intent.action == ACTION) { clockTick.intValue++; MainScope().launch { ClockDesign16Widget().updateAll(context) }; scheduleUpdate(context) }
    }
}
