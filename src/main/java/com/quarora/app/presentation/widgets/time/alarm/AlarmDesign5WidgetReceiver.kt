/*
 * Keeps the AlarmDesign5Widget current on a minutely AlarmScheduler broadcast. The broadcast is
 * scheduled in onEnabled, armed again on each ACTION broadcast, and cancelled in onDisabled.
 * Lifecycle broadcasts are handled by the Glance base receiver, and any other broadcast triggers
 * an asynchronous refresh.
 */
package com.quarora.app.presentation.widgets.time.alarm

import android.content.Context
import android.content.Intent

import androidx.glance.appwidget.GlanceAppWidget

import com.quarora.app.core.util.AlarmScheduler
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver
import com.quarora.app.presentation.widgets.time.alarm.ui.AlarmDesign5Widget

open class AlarmDesign5WidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = AlarmDesign5Widget()

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        scheduleUpdate(context)
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (isAppWidgetLifecycleAction(intent)) {
            super.onReceive(context, intent)
        } else {
            // goAsync extends the broadcast beyond onReceive, and its PendingResult is passed to
            // refreshAfterAlarmChange.
            val pendingResult = goAsync()
            refreshAfterAlarmChange(context, pendingResult)
        }
        // After either branch, the scheduled ACTION broadcast arms the next update.
        if (intent.action == ACTION) {
            scheduleUpdate(context)
        }
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        AlarmScheduler.cancel(context, buildPi(context))
    }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_ALARM_DESIGN_5"

        /**
         * Request code 2305 with this component and ACTION keeps the scheduled and cancelled
         * PendingIntents equal. FLAG_UPDATE_CURRENT reuses an existing match instead of creating a
         * second one.
         */
        private fun buildPi(context: Context): android.app.PendingIntent =
            android.app.PendingIntent.getBroadcast(
                context, 2305,
                Intent(context, AlarmDesign5WidgetReceiver::class.java)
                    .apply { action = ACTION },
                android.app.PendingIntent.FLAG_UPDATE_CURRENT or android.app.PendingIntent.FLAG_IMMUTABLE
            )

        fun scheduleUpdate(context: Context) {
            AlarmScheduler.scheduleMinutely(context, buildPi(context))
        }
    }
}
