/*
 * Hosts the widget and keeps it refreshed with a per-minute alarm. The alarm sends ACTION back to
 * this receiver, which updates every instance and schedules the alarm again. The first enabled
 * instance starts the alarm, and disabling the widget cancels it.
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

open class CalDesign15WidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget : GlanceAppWidget = CalDesign15Widget()

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_CALDESIGN_15"

        // The fixed request code 2115 and the same explicit intent and action make each call
        // produce a matching PendingIntent. Because of this, cancel reaches the alarm that
        // scheduleUpdate set.
        private fun buildPi(context: Context) = PendingIntent.getBroadcast(
            context, 2115,
            Intent(context, CalDesign15WidgetReceiver::class.java).apply { action = ACTION },
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        fun scheduleUpdate(context: Context) {
            AlarmScheduler.scheduleMinutely(context, buildPi(context))
        }

    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        AlarmScheduler.cancel(context, buildPi(context))
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        scheduleUpdate(context)
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        // Other broadcasts are handled only by the superclass.
        if (intent.action == ACTION) {
            // launch returns at once, and updateAll runs later on the main dispatcher.
            MainScope().launch {
                CalDesign15Widget().updateAll(context)
            }
            // The alarm is scheduled again on every tick.
            scheduleUpdate(context)
        }
    }
}
