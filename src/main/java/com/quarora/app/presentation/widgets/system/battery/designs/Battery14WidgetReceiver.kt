/*
 * Drives periodic refreshes of the Battery14 widgets. Enabling the widget arms an alarm that
 * broadcasts ACTION back here. On each ACTION broadcast, the receiver redraws all Battery14Widget
 * instances and arms the next alarm. Disabling the widget cancels the alarm. buildPi supplies the
 * one PendingIntent used for arming, re-arming and cancelling.
 */
package com.quarora.app.presentation.widgets.system.battery.designs

import android.content.Context
import android.content.Intent
import android.app.PendingIntent
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll
import com.quarora.app.core.util.AlarmScheduler
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

open class Battery14WidgetReceiver : VerifiedGlanceAppWidgetReceiver() {

    // Tell Glance which widget class handles this receiver
    override val glanceAppWidget: GlanceAppWidget = Battery14Widget()

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        scheduleUpdate(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        // Cancellation needs a PendingIntent equal to the scheduled one: same receiver, action and
        // request code 1914.
        AlarmScheduler.cancel(context, buildPi(context))
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)

        // Broadcasts with any other action are left to the base class alone.
        if (intent.action == ACTION) {
            // The suspending redraw is launched on the main scope; onReceive does not wait for it
            // to finish.
            MainScope().launch {
                Battery14Widget().updateAll(context)
            }
            // The next alarm is armed after each tick with the same PendingIntent.
            scheduleUpdate(context)
        }
    }

    companion object {

        const val ACTION = "com.quarora.app.ACTION_UPDATE_BATTERY_14"

        fun scheduleUpdate(context: Context) {
            AlarmScheduler.scheduleMinutely(
                context = context,
                pendingIntent = buildPi(context)
            )
        }

        /**
         * With FLAG_UPDATE_CURRENT, a matching existing PendingIntent is reused rather than
         * duplicated, and FLAG_IMMUTABLE keeps the intent from being altered by others.
         */
        private fun buildPi(context: Context): PendingIntent {

            val intent = Intent(context, Battery14WidgetReceiver::class.java)
            intent.action = ACTION

            return PendingIntent.getBroadcast(
                context,
                1914,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }
    }
}
