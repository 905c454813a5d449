/*
 * Receives broadcasts for the second battery widget design and keeps it refreshed through a
 * repeating alarm chain. Each broadcast carrying ACTION redraws every instance and re-arms the
 * alarm. onEnabled starts the chain and onDisabled cancels it. Both build the same PendingIntent,
 * so the cancel matches what was scheduled.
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

open class Battery2WidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = Battery2Widget()

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.action == ACTION) {
            // The redraw runs in a coroutine, so onReceive returns before the widgets finish
            // updating.
            MainScope().launch { Battery2Widget().updateAll(context) }
            // Re-arming on each ACTION broadcast, not only in onEnabled, lets every firing
            // schedule the next one.
            scheduleUpdate(context)
        }
    }

    override fun onEnabled(context: Context) { super.onEnabled(context); scheduleUpdate(context) }
    override fun onDisabled(context: Context) { super.onDisabled(context); AlarmScheduler.cancel(context, buildPi(context)) }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_BATTERY_2"
        /**
         * Request code 1902 plus ACTION keeps this PendingIntent distinct from design 3's (1903).
         * FLAG_UPDATE_CURRENT reuses a matching existing one, which lets cancel find it.
         */
        private fun buildPi(context: Context) = PendingIntent.getBroadcast(
            context, 1902, Intent(context, Battery2WidgetReceiver::class.java).apply { action = ACTION },
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        fun scheduleUpdate(context: Context) { AlarmScheduler.scheduleMinutely(context, buildPi(context)) }
    }
}
