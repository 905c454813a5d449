/*
 * Refreshes the storage widget on an alarm: enabling the widget schedules it, each broadcast
 * carrying ACTION updates all StorageWidget instances and schedules the next one, and disabling
 * cancels it. Scheduling and cancelling both go through buildPi, so they address the same
 * PendingIntent.
 */
package com.quarora.app.presentation.widgets.system.storage

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll
import com.quarora.app.core.util.AlarmScheduler
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Receiver for the Storage Widget.
 */
open class StorageWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = StorageWidget()

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        scheduleUpdate(context)
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.action == ACTION) {
            // updateAll suspends, so it runs in a new MainScope coroutine and onReceive returns
            // without waiting for it.
            MainScope().launch { StorageWidget().updateAll(context) }
            scheduleUpdate(context)
        }
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        val pi = buildPi(context)
        AlarmScheduler.cancel(context, pi)
    }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_STORAGE"

        private fun buildPi(context: Context): PendingIntent {
            val intent = Intent(context, StorageWidgetReceiver::class.java).apply { action = ACTION }
            // The fixed request code 20, together with the same action and component, makes every
            // call yield a matching PendingIntent, which is what lets AlarmScheduler.cancel find
            // the scheduled one.
            return PendingIntent.getBroadcast(
                context, 20, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        fun scheduleUpdate(context: Context) {
            val pi = buildPi(context)
            AlarmScheduler.scheduleHourly(context, pi)
        }
    }
}
