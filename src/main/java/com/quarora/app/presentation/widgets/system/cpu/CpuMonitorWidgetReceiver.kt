/*
 * Drives the CPU widget's refresh. Enabling the widget registers a minutely alarm that broadcasts
 * ACTION back to this receiver, which updates every CpuMonitorWidget instance and registers the
 * alarm again. Disabling cancels the alarm.
 */
package com.quarora.app.presentation.widgets.system.cpu

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll

import com.quarora.app.core.util.AlarmScheduler
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

open class CpuMonitorWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = CpuMonitorWidget()

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_CPU"

        // The fixed request code 22 and the same action make each call yield a matching
        // PendingIntent, so onDisabled cancels the one scheduleUpdate registered.
        private fun buildPi(context: Context): PendingIntent {
            val i = Intent(context, CpuMonitorWidgetReceiver::class.java).apply { action = ACTION }
            return PendingIntent.getBroadcast(context, 22, i,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }

        fun scheduleUpdate(context: Context) {
            AlarmScheduler.scheduleMinutely(context, buildPi(context))
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.action == ACTION) {
            // updateAll suspends, so it runs in a launched coroutine instead of blocking
            // onReceive.
            MainScope().launch { CpuMonitorWidget().updateAll(context) }
            scheduleUpdate(context)
        }
    }
    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        scheduleUpdate(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        AlarmScheduler.cancel(context, buildPi(context))
    }
}
