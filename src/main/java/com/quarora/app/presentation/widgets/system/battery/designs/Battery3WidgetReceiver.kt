/*
 * Receives broadcasts for the third battery widget design and drives its periodic refresh. When an
 * ACTION broadcast arrives it redraws all instances and schedules the next alarm. The chain starts
 * when the widget is enabled and is cancelled when it is disabled. Both paths rebuild the
 * PendingIntent from identical request code, intent and flags.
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

open class Battery3WidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = Battery3Widget()

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.action == ACTION) {
            // The update is launched asynchronously, so this call does not block the broadcast.
            MainScope().launch { Battery3Widget().updateAll(context) }
            // Each alarm firing schedules the following one, which keeps the refresh going.
            scheduleUpdate(context)
        }
    }

    override fun onEnabled(context: Context) { super.onEnabled(context); scheduleUpdate(context) }
    /**
     * Cancelling needs a PendingIntent equal to the scheduled one, so buildPi is reused here.
     */
    override fun onDisabled(context: Context) { super.onDisabled(context); AlarmScheduler.cancel(context, buildPi(context)) }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_BATTERY_3"
        /**
         * Request code 1903 and this design's ACTION separate it from design 2's alarm (1902).
         */
        private fun buildPi(context: Context) = PendingIntent.getBroadcast(
            context, 1903, Intent(context, Battery3WidgetReceiver::class.java).apply { action = ACTION },
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        fun scheduleUpdate(context: Context) { AlarmScheduler.scheduleMinutely(context, buildPi(context)) }
    }
}
