/*
 * Keeps the glass capsule clock widgets ticking. When the first widget is added, the receiver
 * starts GlassCapsuleClockService and asks AlarmScheduler for a minutely alarm. Each alarm
 * broadcasts ACTION back to this receiver, which refreshes every GlassCapsuleClockWidget and
 * schedules the next alarm, so each tick sets up the one after it. Unlocking the device
 * (ACTION_USER_PRESENT) also triggers a refresh but schedules no alarm. When the last widget is
 * removed, the service is stopped and the alarm is cancelled through an identical PendingIntent.
 */
package com.quarora.app.presentation.widgets.literary

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll
import com.quarora.app.core.util.AlarmScheduler
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver
import com.quarora.app.presentation.widgets.sizes.GlassCapsuleClockLargeReceiver
import com.quarora.app.presentation.widgets.sizes.GlassCapsuleClockSmallReceiver
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

open class GlassCapsuleClockWidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = GlassCapsuleClockWidget()

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        startService(context); scheduleUpdate(context)
    }
    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        // A failure here is contained by runCatching, so the alarm cancel on the next line still
        // runs.
        runCatching { context.applicationContext.stopService(Intent(context.applicationContext, GlassCapsuleClockService::class.java)) }
        AlarmScheduler.cancel(context, buildPi(context))
    }
    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        // Every broadcast attempts a service start, but startService only acts while some widget
        // instance exists.
        startService(context)
        if (intent.action == ACTION || intent.action == Intent.ACTION_USER_PRESENT) {
            // updateAll is a suspend function, so each matching broadcast launches it on a new
            // main-thread scope.
            MainScope().launch {
                runCatching { GlassCapsuleClockWidget().updateAll(context) }
            }
            // Only the alarm's own action reschedules. An unlock refresh leaves the existing alarm
            // chain as it is.
            if (intent.action == ACTION) scheduleUpdate(context)
        }
    }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_GLASS_CAPSULE_CLOCK"
        /**
         * Request code 7 with this action produces the same PendingIntent for scheduling and
         * cancelling. FLAG_UPDATE_CURRENT reuses it instead of creating a new one.
         */
        private fun buildPi(context: Context) =
            PendingIntent.getBroadcast(context, 7,
                Intent(context, GlassCapsuleClockWidgetReceiver::class.java).apply { action = ACTION },
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        fun hasActiveWidgets(context: Context): Boolean {
            // Null arrays from the manager are treated as empty, and a missing manager counts as
            // no widgets.
            val mgr = AppWidgetManager.getInstance(context) ?: return false
            val mainIds = mgr.getAppWidgetIds(ComponentName(context, GlassCapsuleClockWidgetReceiver::class.java)) ?: IntArray(0)
            val smallIds = mgr.getAppWidgetIds(ComponentName(context, GlassCapsuleClockSmallReceiver::class.java)) ?: IntArray(0)
            val largeIds = mgr.getAppWidgetIds(ComponentName(context, GlassCapsuleClockLargeReceiver::class.java)) ?: IntArray(0)
            // Widgets on any of the three provider components (main, small, large) count as
            // active.
            return mainIds.isNotEmpty() || smallIds.isNotEmpty() || largeIds.isNotEmpty()
        }
        fun startService(context: Context) {
            val app = context.applicationContext
            if (hasActiveWidgets(app)) runCatching { app.startService(Intent(app, GlassCapsuleClockService::class.java)) }
        }
        fun scheduleUpdate(context: Context) { AlarmScheduler.scheduleMinutely(context, buildPi(context)) }
    }
}
