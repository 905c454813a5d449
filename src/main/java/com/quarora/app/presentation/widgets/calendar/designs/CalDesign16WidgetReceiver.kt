/*
 * Keeps the widget refreshing by alarm. Enabling schedules it through AlarmScheduler, each
 * matching broadcast updates every instance and schedules again, and disabling cancels it.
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

open class CalDesign16WidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = CalDesign16Widget()
    override fun onDisabled(context: Context) { super.onDisabled(context); AlarmScheduler.cancel(context, buildPi(context)) }
    override fun onEnabled(context: Context) { super.onEnabled(context); scheduleUpdate(context) }
    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        // Standard widget broadcasts still reach super. Only this action triggers updateAll, which
        // is launched on MainScope because onReceive cannot suspend.
        if (intent.action == ACTION) { MainScope().launch { CalDesign16Widget().updateAll(context) }; scheduleUpdate(context) }
    }
    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_CALDESIGN_16"
        private const val REQUEST_CODE = 2116
        fun scheduleUpdate(context: Context) { AlarmScheduler.scheduleMinutely(context, buildPi(context)) }
        private fun buildPi(context: Context): PendingIntent {
            val i = Intent(context, CalDesign16WidgetReceiver::class.java).apply { action = ACTION }
            // The same request code, target and action give an equal PendingIntent each time, so
            // onDisabled cancels the alarm that scheduleUpdate registered.
            return PendingIntent.getBroadcast(context, REQUEST_CODE, i, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
    }
}
