/*
 * Arms the minutely alarm for every listed analog design at once, rebuilding each design's
 * broadcast the same way AnalogDesignReceiver does so the alarm matches the one that receiver
 * re-arms and cancels.
 */
package com.quarora.app.presentation.widgets.analogclock.designs

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import com.quarora.app.core.util.AlarmScheduler

/**
 * Helper: schedule minutely alarms for all analog design receivers.
 */
fun scheduleAllAnalogDesigns(context: Context) {
    // Only the ids listed here get an alarm from this helper.
    val designs = listOf(
        1  to AnalogDesign1WidgetReceiver::class.java,
        2  to AnalogDesign2WidgetReceiver::class.java,
        3  to AnalogDesign3WidgetReceiver::class.java,
        4  to AnalogDesign4WidgetReceiver::class.java,
        5  to AnalogDesign5WidgetReceiver::class.java,
        6  to AnalogDesign6WidgetReceiver::class.java,
        7  to AnalogDesign7WidgetReceiver::class.java,
        8  to AnalogDesign8WidgetReceiver::class.java,
        9  to AnalogDesign9WidgetReceiver::class.java,
        10 to AnalogDesign10WidgetReceiver::class.java,
        11 to AnalogDesign11WidgetReceiver::class.java,
        12 to AnalogDesign12WidgetReceiver::class.java,
        14 to AnalogDesign14WidgetReceiver::class.java,
        15 to AnalogDesign15WidgetReceiver::class.java,
        17 to AnalogDesign17WidgetReceiver::class.java,
        18 to AnalogDesign18WidgetReceiver::class.java,
        20 to AnalogDesign20WidgetReceiver::class.java,
    )
    designs.forEach { (design, cls) ->
        val action = "com.quarora.app.ACTION_UPDATE_ANALOG_$design"
        // Must match AnalogDesignReceiver's request code, e.g. design 9 gives 2409.
        val requestCode = 2400 + design
        // The action and target class must match that receiver's own intent, or its onReceive
        // ignores the tick.
        val intent = Intent(context, cls).apply { this.action = action }
        val pi = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // After firing, the receiver's onReceive schedules the next minute itself.
        AlarmScheduler.scheduleMinutely(context, pi)
    }
}
