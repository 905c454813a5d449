package com.quarora.app.presentation.widgets.analogclock.designs

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.compose.runtime.mutableIntStateOf
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll

import com.quarora.app.core.util.AlarmScheduler
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Bumped by the designs' minute ticks and read where a widget takes the time, so a tick recomposes
 * the face even while the widget's Glance session still runs (an update alone recomposes nothing
 * there).
 */
internal val analogTick = mutableIntStateOf(0)

/**
 * Base receiver for the analog clock designs; each Design N subclass passes its id and widget.
 */
abstract class AnalogDesignReceiver(
    private val design: Int,
    private val widget: GlanceAppWidget,
) : VerifiedGlanceAppWidgetReceiver() {

    override val glanceAppWidget: GlanceAppWidget = widget

    /**
     * Must stay identical to the string built in scheduleAllAnalogDesigns, or scheduled alarms
     * stop triggering updates.
     */
    private val action: String get() = "com.quarora.app.ACTION_UPDATE_ANALOG_$design"

    private fun pending(context: Context): PendingIntent {
        // Request codes for analog designs start at 2400
        val requestCode = 2400 + design
        // Targets the concrete subclass, so each design's alarm reaches only its own receiver.
        val intent = Intent(context, this::class.java).apply { action = this@AnalogDesignReceiver.action }
        // Same component, action and request code yield the same PendingIntent, which is what lets
        // onDisabled cancel the alarm set in onEnabled.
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
            analogTick.intValue++
            // Runs asynchronously; the rescheduling below does not wait for the redraw.
            MainScope().launch { widget.updateAll(context) }
            // Each tick schedules the next one, so the chain continues only while ticks arrive.
            AlarmScheduler.scheduleMinutely(context, pending(context))
        }
    }
}
