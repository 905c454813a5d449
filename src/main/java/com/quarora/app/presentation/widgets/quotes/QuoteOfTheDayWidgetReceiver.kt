/*
 * Keeps the quote widget current on a daily alarm. Enabling the widget schedules the alarm through
 * AlarmScheduler, and each alarm broadcast comes back here with ACTION. That broadcast redraws all
 * QuoteOfTheDayWidget instances and schedules the next alarm, and disabling the widget cancels it.
 */
package com.quarora.app.presentation.widgets.quotes

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll
import com.quarora.app.core.util.AlarmScheduler
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

open class QuoteOfTheDayWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = QuoteOfTheDayWidget()

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        scheduleUpdate(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        // Cancelling only matches the scheduled alarm because buildPi rebuilds an equal
        // PendingIntent, with the same request code, component and action.
        val pi = buildPi(context)
        AlarmScheduler.cancel(context, pi)
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        // Every broadcast has already gone to super.onReceive; only the alarm action adds a
        // refresh.
        if (intent.action == ACTION) {
            // updateAll is a suspend function, so it runs in a new main-thread coroutine while
            // onReceive returns.
            MainScope().launch { QuoteOfTheDayWidget().updateAll(context) }
            scheduleUpdate(context)
        }
    }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_QUOTE_OF_THE_DAY"

        /**
         * The request code is fixed so that scheduling and cancelling address the same
         * PendingIntent.
         */
        private fun buildPi(context: Context) = PendingIntent.getBroadcast(
            context,
            2401,
            Intent(context, QuoteOfTheDayWidgetReceiver::class.java).apply { action = ACTION },
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        fun scheduleUpdate(context: Context) {
            AlarmScheduler.scheduleDaily(context, buildPi(context))
        }
    }
}
