/*
 * Base widget receiver for one alarm design. When the first widget is enabled, it schedules a
 * PendingIntent through AlarmScheduler, and it cancels that intent when the last one is disabled.
 * The intent targets this same receiver class with a design-specific action, and each delivery of
 * that action schedules it again. Broadcasts that are not widget lifecycle actions become a
 * refresh of all alarm widgets.
 */
package com.quarora.app.presentation.widgets.time.alarm

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.glance.appwidget.GlanceAppWidget

import com.quarora.app.core.util.AlarmScheduler
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

abstract class ColoredAlarmReceiver(
    private val design: Int,
    private val widget: GlanceAppWidget
) : VerifiedGlanceAppWidgetReceiver() {

    private val updateAction: String
        get() = "com.quarora.app.ACTION_UPDATE_ALARM_DESIGN_$design"

    private fun pending(context: Context): PendingIntent {
        val intent = Intent(context, this::class.java).apply {
            action = updateAction
        }
        // Request code 2300 plus the design, such as 2303 for design 3, keeps each design's
        // PendingIntent separate, so cancel only reaches its own schedule.
        return PendingIntent.getBroadcast(
            context,
            2300 + design,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    override val glanceAppWidget: GlanceAppWidget = widget

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        AlarmScheduler.cancel(context, pending(context))
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        AlarmScheduler.scheduleMinutely(context, pending(context))
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Any broadcast that is not a widget lifecycle action refreshes all installed alarm widgets
        if (isAppWidgetLifecycleAction(intent)) {
            super.onReceive(context, intent)
        } else {
            val pendingResult = goAsync()
            refreshAfterAlarmChange(context, pendingResult)
        }
        // The design's own action also takes the refresh branch above, and only then is the
        // schedule renewed.
        if (intent.action == updateAction) {
            AlarmScheduler.scheduleMinutely(context, pending(context))
        }
    }
}
