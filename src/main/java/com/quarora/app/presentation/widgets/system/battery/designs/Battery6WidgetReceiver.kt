/*
 * Drives periodic refresh of Battery6Widget. onEnabled starts the alarm, each ACTION broadcast
 * redraws all instances and books the next alarm, and onDisabled cancels it. buildPi must yield an
 * equal PendingIntent on every call. It does so by fixing request code 1906, the explicit receiver
 * component and the action.
 */
package com.quarora.app.presentation.widgets.system.battery.designs

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll
import com.quarora.app.core.util.AlarmScheduler
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/** Receiver for [Battery6Widget]. */
class Battery6WidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = Battery6Widget()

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
            // A fresh MainScope per tick runs updateAll, and onReceive returns without waiting for
            // the redraw to finish.
            MainScope().launch { Battery6Widget().updateAll(context) }
            scheduleUpdate(context)
        }
    }

    companion object {
        /**
         * Compared in onReceive to tell this alarm apart from the standard widget broadcasts the
         * superclass also receives.
         */
        internal const val ACTION = "com.quarora.app.ACTION_UPDATE_BATTERY_6"

        private fun buildPi(context: Context): PendingIntent =
            PendingIntent.getBroadcast(
                context,
                1906,
                Intent(context, Battery6WidgetReceiver::class.java).apply { action = ACTION },
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )

        fun scheduleUpdate(context: Context) = AlarmScheduler.scheduleMinutely(context, buildPi(context))
    }
}
