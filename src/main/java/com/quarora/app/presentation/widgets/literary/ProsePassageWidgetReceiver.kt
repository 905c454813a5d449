/*
 * Redraws prose passage widgets once a minute through a self-rearming broadcast alarm. Enabling
 * the widget arms the alarm and disabling it cancels the alarm. Each broadcast carrying ACTION
 * updates every ProsePassageWidget and arms the next minute. The companion builds the single
 * PendingIntent that all three steps share, and scheduleNextMinuteUpdate lets other code start the
 * chain.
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

open class ProsePassageWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {

    override val glanceAppWidget: GlanceAppWidget = ProsePassageWidget()

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        // Enabling the widget starts the minute chain.
        scheduleNextMinuteUpdate(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        // buildPi rebuilds the same PendingIntent that was scheduled, so this cancel matches it.
        AlarmScheduler.cancel(context, buildPi(context))
    }

    /**
     * On its own minute tick: redraw every prose passage, then arm the next minute.
     */
    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        // super.onReceive has already handled the standard widget broadcasts; only the alarm's own
        // action redraws and re-arms.
        if (intent.action == ACTION) {
            // onReceive cannot suspend, so the update runs in a coroutine and may finish after the
            // next alarm is armed.
            MainScope().launch {
                ProsePassageWidget().updateAll(context)
            }
            scheduleNextMinuteUpdate(context)
        }
    }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_PROSE_PASSAGE"
        /**
         * REQUEST_CODE, together with the intent's target class and ACTION, identifies this
         * alarm's PendingIntent.
         */
        private const val REQUEST_CODE = 3

        private fun buildPi(context: Context): PendingIntent =
            PendingIntent.getBroadcast(
                context,
                REQUEST_CODE,
                Intent(context, ProsePassageWidgetReceiver::class.java).apply { action = ACTION },
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

        fun scheduleNextMinuteUpdate(context: Context) {
            AlarmScheduler.scheduleMinutely(context, buildPi(context))
        }
    }
}
