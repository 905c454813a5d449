/*
 * Redraws a clock widget every minute through a self-rearming broadcast alarm. onEnabled arms the
 * first alarm and onDisabled cancels it. On the alarm's own action, onReceive bumps clockTick,
 * updates every instance of the widget and arms the next alarm. Each subclass supplies its widget,
 * action and request code.
 */
package com.quarora.app.presentation.widgets.digitalclock.designs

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
 * Base receiver of designs 17-21: a minute alarm with [action] and [requestCode] (2200 + design,
 * as scheduleAllDigitalDesigns builds it) redraws [widget] and re-arms itself.
 */
abstract class PurpleClockReceiver(
    private val widget: GlanceAppWidget,
    private val action: String,
    private val requestCode: Int,
) : VerifiedGlanceAppWidgetReceiver() {

    /**
     * The same widget instance is handed to Glance and is updated on each tick.
     */
    override val glanceAppWidget: GlanceAppWidget = widget

    private fun pending(context: Context): PendingIntent {
        // The intent targets the concrete subclass and carries its action. With the fixed
        // requestCode, pending() rebuilds the same PendingIntent each time, so the cancel in
        // onDisabled matches the armed alarm.
        val intent = Intent(context, this::class.java).apply { action = this@PurpleClockReceiver.action }
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        AlarmScheduler.scheduleMinutely(context, pending(context))
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        AlarmScheduler.cancel(context, pending(context))
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.action == action) {
            // The tick is bumped before the update, so content reading clockNow() redraws with the
            // new minute.
            clockTick.intValue++
            MainScope().launch { widget.updateAll(context) }
            // Each tick arms the next one, so the chain continues alarm by alarm.
            AlarmScheduler.scheduleMinutely(context, pending(context))
        }
    }
}
