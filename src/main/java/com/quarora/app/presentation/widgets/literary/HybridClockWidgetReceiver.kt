/*
 * Keeps the hybrid clock current with a repeating alarm broadcast. Enabling the first widget
 * schedules it, and each ACTION broadcast refreshes every instance and schedules again. Disabling
 * the last widget cancels it. Scheduling and cancelling share one PendingIntent built by buildPi.
 */
package com.quarora.app.presentation.widgets.literary

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll
import com.quarora.app.core.util.AlarmScheduler
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

open class HybridClockWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {

    override val glanceAppWidget: GlanceAppWidget = HybridClockWidget()

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        scheduleUpdate(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        // Cancelling works only because buildPi rebuilds an equal PendingIntent: same request
        // code, target component and action.
        AlarmScheduler.cancel(context, buildPi(context))
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.action == ACTION) {
            // updateAll is a suspend function, so it runs in a coroutine. The rescheduling below
            // does not wait for it.
            MainScope().launch {
                HybridClockWidget().updateAll(context)
            }
            // Re-arming from every tick keeps the updates going with the same PendingIntent.
            scheduleUpdate(context)
        }
    }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_HYBRID_CLOCK"
        /**
         * Together with the explicit component and ACTION, this identifies the single
         * PendingIntent used here.
         */
        private const val REQUEST_CODE = 6

        /**
         * FLAG_UPDATE_CURRENT reuses a matching PendingIntent instead of creating a duplicate.
         * FLAG_IMMUTABLE stops receivers of it from altering the intent.
         */
        private fun buildPi(context: Context): PendingIntent =
            PendingIntent.getBroadcast(
                context,
                REQUEST_CODE,
                Intent(context, HybridClockWidgetReceiver::class.java).apply { action = ACTION },
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

        fun scheduleUpdate(context: Context) {
            AlarmScheduler.scheduleMinutely(context, buildPi(context))
        }
    }
}
