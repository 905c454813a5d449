/*
 * Drives minute-by-minute refreshes for design 8. The alarm is scheduled when the first widget of
 * this design is placed and cancelled when the last is removed. Each delivery of the design's own
 * action bumps clockTick, redraws every ClockDesign8Widget and re-arms the alarm. Scheduling and
 * cancelling refer to one alarm because buildPi rebuilds an equal PendingIntent each time.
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

open class ClockDesign8WidgetReceiver : VerifiedGlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = ClockDesign8Widget()

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        // Repeat only needs to run while this design has placed widgets.
        scheduleUpdate(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        // Cancelling matches the scheduled alarm because buildPi gives the same component, action
        // and request code.
        AlarmScheduler.cancel(context, buildPi(context))
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.action == ACTION) {
            // Per-design action: only Design 8 instances update via broadcast.
            clockTick.intValue++
            MainScope().launch { ClockDesign8Widget().updateAll(context) }
            scheduleUpdate(context)
        }
    }

    companion object {
        const val ACTION = "com.quarora.app.ACTION_UPDATE_CLOCKDESIGN_8"
        /**
         * The intent is explicit to this receiver class, so the tick is delivered only here.
         */
        private fun buildPi(context: Context): PendingIntent =
            Intent(context, ClockDesign8WidgetReceiver::class.java)
                .apply { action = ACTION }
                .let {
                    PendingIntent.getBroadcast(
                        context,
                        2208,
                        it,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                    )
                }

        fun scheduleUpdate(context: Context) {
            AlarmScheduler.scheduleMinutely(context, buildPi(context))
        }
    }
}
