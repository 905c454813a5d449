/*
 * Maps digital clock receiver classes to design numbers and widget instances, and drives bulk
 * refresh and tick scheduling for clock widgets. Both lookup functions share one fallback: any
 * class outside the 21 ClockDesign receivers resolves to design 3. refreshInstalledClockWidgets
 * asks AppWidgetManager about each listed receiver and sends an explicit update only where widgets
 * are placed. scheduleAllDigitalDesigns rebuilds each listed design's tick PendingIntent from its
 * number, using the same request code and action that ClockDesign9WidgetReceiver builds for
 * itself.
 */
package com.quarora.app.presentation.widgets.digitalclock.designs

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent

import androidx.glance.appwidget.GlanceAppWidget

import com.quarora.app.presentation.widgets.analogclock.designs.AnalogDesign10WidgetReceiver
import com.quarora.app.presentation.widgets.analogclock.designs.AnalogDesign11WidgetReceiver
import com.quarora.app.presentation.widgets.analogclock.designs.AnalogDesign12WidgetReceiver
import com.quarora.app.presentation.widgets.analogclock.designs.AnalogDesign14WidgetReceiver
import com.quarora.app.presentation.widgets.analogclock.designs.AnalogDesign15WidgetReceiver
import com.quarora.app.presentation.widgets.analogclock.designs.AnalogDesign1WidgetReceiver
import com.quarora.app.presentation.widgets.analogclock.designs.AnalogDesign2WidgetReceiver
import com.quarora.app.presentation.widgets.analogclock.designs.AnalogDesign3WidgetReceiver
import com.quarora.app.presentation.widgets.analogclock.designs.AnalogDesign4WidgetReceiver
import com.quarora.app.presentation.widgets.analogclock.designs.AnalogDesign5WidgetReceiver
import com.quarora.app.presentation.widgets.analogclock.designs.AnalogDesign6WidgetReceiver
import com.quarora.app.presentation.widgets.analogclock.designs.AnalogDesign7WidgetReceiver
import com.quarora.app.presentation.widgets.analogclock.designs.AnalogDesign8WidgetReceiver
import com.quarora.app.presentation.widgets.analogclock.designs.AnalogDesign9WidgetReceiver

/**
 * Held in a private val, so getCustomizableDigitalClockReceivers returns the same instance on
 * every call. setOf keeps insertion order, so iteration runs from design 1 to design 21.
 */
private val CustomizableDigitalClockReceivers: Set<Class<*>> = setOf(
    ClockDesign1WidgetReceiver::class.java,
    ClockDesign2WidgetReceiver::class.java,
    ClockDesign3WidgetReceiver::class.java,
    ClockDesign4WidgetReceiver::class.java,
    ClockDesign5WidgetReceiver::class.java,
    ClockDesign6WidgetReceiver::class.java,
    ClockDesign7WidgetReceiver::class.java,
    ClockDesign8WidgetReceiver::class.java,
    ClockDesign9WidgetReceiver::class.java,
    ClockDesign10WidgetReceiver::class.java,
    ClockDesign11WidgetReceiver::class.java,
    ClockDesign12WidgetReceiver::class.java,
    ClockDesign13WidgetReceiver::class.java,
    ClockDesign14WidgetReceiver::class.java,
    ClockDesign15WidgetReceiver::class.java,
    ClockDesign16WidgetReceiver::class.java,
    ClockDesign17WidgetReceiver::class.java,
    ClockDesign18WidgetReceiver::class.java,
    ClockDesign19WidgetReceiver::class.java,
    ClockDesign20WidgetReceiver::class.java,
    ClockDesign21WidgetReceiver::class.java
)

/**
 * Returns all digital clock design receiver classes that support customization.
 */
fun getCustomizableDigitalClockReceivers(): Set<Class<*>> {
    // Callers get the shared set typed as a read-only Set, so they cannot add or remove entries
    // through this reference.
    return CustomizableDigitalClockReceivers
}

/**
 * Map receiver class to design number.
 * Returns 1-21 based on the digital clock design, or 3 for unknown classes.
 */
fun getDigitalClockDesignNumber(receiverClass: Class<*>): Int {
    // The when compares Class objects with equals, so only the exact receiver class matches; a
    // subclass falls through to else. For example, AnalogDesign1WidgetReceiver::class.java returns
    // 3, the same as ClockDesign3WidgetReceiver.
    return when (receiverClass) {
        ClockDesign1WidgetReceiver::class.java -> 1
        ClockDesign2WidgetReceiver::class.java -> 2
        ClockDesign3WidgetReceiver::class.java -> 3
        ClockDesign4WidgetReceiver::class.java -> 4
        ClockDesign5WidgetReceiver::class.java -> 5
        ClockDesign6WidgetReceiver::class.java -> 6
        ClockDesign7WidgetReceiver::class.java -> 7
        ClockDesign8WidgetReceiver::class.java -> 8
        ClockDesign9WidgetReceiver::class.java -> 9
        ClockDesign10WidgetReceiver::class.java -> 10
        ClockDesign11WidgetReceiver::class.java -> 11
        ClockDesign12WidgetReceiver::class.java -> 12
        ClockDesign13WidgetReceiver::class.java -> 13
        ClockDesign14WidgetReceiver::class.java -> 14
        ClockDesign15WidgetReceiver::class.java -> 15
        ClockDesign16WidgetReceiver::class.java -> 16
        ClockDesign17WidgetReceiver::class.java -> 17
        ClockDesign18WidgetReceiver::class.java -> 18
        ClockDesign19WidgetReceiver::class.java -> 19
        ClockDesign20WidgetReceiver::class.java -> 20
        ClockDesign21WidgetReceiver::class.java -> 21
        else -> 3
    }
}

/**
 * A new GlanceAppWidget is built on every call. The fallback ClockDesign3Widget matches the 3 that
 * getDigitalClockDesignNumber returns, so an unknown class gets a consistent number and widget
 * from both functions.
 */
fun getDigitalClockWidgetInstance(receiverClass: Class<*>): GlanceAppWidget {
    return when (receiverClass) {
        ClockDesign1WidgetReceiver::class.java -> ClockDesign1Widget()
        ClockDesign2WidgetReceiver::class.java -> ClockDesign2Widget()
        ClockDesign3WidgetReceiver::class.java -> ClockDesign3Widget()
        ClockDesign4WidgetReceiver::class.java -> ClockDesign4Widget()
        ClockDesign5WidgetReceiver::class.java -> ClockDesign5Widget()
        ClockDesign6WidgetReceiver::class.java -> ClockDesign6Widget()
        ClockDesign7WidgetReceiver::class.java -> ClockDesign7Widget()
        ClockDesign8WidgetReceiver::class.java -> ClockDesign8Widget()
        ClockDesign9WidgetReceiver::class.java -> ClockDesign9Widget()
        ClockDesign10WidgetReceiver::class.java -> ClockDesign10Widget()
        ClockDesign11WidgetReceiver::class.java -> ClockDesign11Widget()
        ClockDesign12WidgetReceiver::class.java -> ClockDesign12Widget()
        ClockDesign13WidgetReceiver::class.java -> ClockDesign13Widget()
        ClockDesign14WidgetReceiver::class.java -> ClockDesign14Widget()
        ClockDesign15WidgetReceiver::class.java -> ClockDesign15Widget()
        ClockDesign16WidgetReceiver::class.java -> ClockDesign16Widget()
        ClockDesign17WidgetReceiver::class.java -> ClockDesign17Widget()
        ClockDesign18WidgetReceiver::class.java -> ClockDesign18Widget()
        ClockDesign19WidgetReceiver::class.java -> ClockDesign19Widget()
        ClockDesign20WidgetReceiver::class.java -> ClockDesign20Widget()
        ClockDesign21WidgetReceiver::class.java -> ClockDesign21Widget()
        else -> ClockDesign3Widget()
    }
}

/**
 * Force-refresh installed launcher widgets by sending an update broadcast
 * directly to each listed receiver class that has widgets placed.
 */
fun refreshInstalledClockWidgets(context: Context) {
    // The application context is used so that ComponentName and sendBroadcast do not hold on to a
    // short-lived caller context.
    val appContext = context.applicationContext
    // If AppWidgetManager.getInstance yields null, the function returns without sending anything.
    val appWidgetManager = AppWidgetManager.getInstance(appContext) ?: return

    // Local helper that captures appContext and appWidgetManager, so the digital and analog lists
    // below go through identical logic.
    fun sendManualUpdates(receiverClasses: List<Class<*>>) {
        receiverClasses.forEach { receiverClass ->
            val component = ComponentName(appContext, receiverClass)
            // getAppWidgetIds returns the ids of widgets currently placed for that receiver. A
            // null or empty result means none are placed, and that receiver gets no broadcast.
            val widgetIds: IntArray? = appWidgetManager.getAppWidgetIds(component)
            if (widgetIds != null && widgetIds.isNotEmpty()) {
                // Setting the component makes this an explicit broadcast delivered only to that
                // receiver, and EXTRA_APPWIDGET_IDS names the widgets to update. For example, two
                // placed ClockDesign9 widgets produce one broadcast carrying both ids.
                appContext.sendBroadcast(
                    Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).apply {
                        setComponent(component)
                        putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds)
                    }
                )
            }
        }
    }

    // Digital receivers are handled before analog ones. Each listed class gets at most one
    // broadcast per call.
    sendManualUpdates(
        listOf(
            ClockDesign1WidgetReceiver::class.java,
            ClockDesign2WidgetReceiver::class.java,
            ClockDesign3WidgetReceiver::class.java,
            ClockDesign4WidgetReceiver::class.java,
            ClockDesign5WidgetReceiver::class.java,
            ClockDesign6WidgetReceiver::class.java,
            ClockDesign7WidgetReceiver::class.java,
            ClockDesign8WidgetReceiver::class.java,
            ClockDesign9WidgetReceiver::class.java,
            ClockDesign10WidgetReceiver::class.java,
            ClockDesign11WidgetReceiver::class.java,
            ClockDesign12WidgetReceiver::class.java,
            ClockDesign13WidgetReceiver::class.java,
            ClockDesign14WidgetReceiver::class.java,
            ClockDesign16WidgetReceiver::class.java,
            ClockDesign17WidgetReceiver::class.java,
            ClockDesign18WidgetReceiver::class.java,
            ClockDesign19WidgetReceiver::class.java,
            ClockDesign20WidgetReceiver::class.java,
            ClockDesign21WidgetReceiver::class.java
        )
    )

    sendManualUpdates(
        listOf(
            AnalogDesign1WidgetReceiver::class.java,
            AnalogDesign2WidgetReceiver::class.java,
            AnalogDesign3WidgetReceiver::class.java,
            AnalogDesign4WidgetReceiver::class.java,
            AnalogDesign5WidgetReceiver::class.java,
            AnalogDesign6WidgetReceiver::class.java,
            AnalogDesign7WidgetReceiver::class.java,
            AnalogDesign8WidgetReceiver::class.java,
            AnalogDesign9WidgetReceiver::class.java,
            AnalogDesign10WidgetReceiver::class.java,
            AnalogDesign11WidgetReceiver::class.java,
            AnalogDesign12WidgetReceiver::class.java,
            AnalogDesign14WidgetReceiver::class.java,
            AnalogDesign15WidgetReceiver::class.java
        )
    )
}

/** Schedule minutely update ticks for the listed digital clock designs. */
fun scheduleAllDigitalDesigns(context: Context) {
    // Schedules a tick for every listed design whether or not any widget of that design is placed.
    // Each pair's number drives both the action string and the request code.
    listOf(
        1 to ClockDesign1WidgetReceiver::class.java,
        2 to ClockDesign2WidgetReceiver::class.java,
        3 to ClockDesign3WidgetReceiver::class.java,
        4 to ClockDesign4WidgetReceiver::class.java,
        5 to ClockDesign5WidgetReceiver::class.java,
        6 to ClockDesign6WidgetReceiver::class.java,
        7 to ClockDesign7WidgetReceiver::class.java,
        8 to ClockDesign8WidgetReceiver::class.java,
        9 to ClockDesign9WidgetReceiver::class.java,
        10 to ClockDesign10WidgetReceiver::class.java,
        11 to ClockDesign11WidgetReceiver::class.java,
        12 to ClockDesign12WidgetReceiver::class.java,
        13 to ClockDesign13WidgetReceiver::class.java,
        14 to ClockDesign14WidgetReceiver::class.java,
        16 to ClockDesign16WidgetReceiver::class.java,
        17 to ClockDesign17WidgetReceiver::class.java,
        18 to ClockDesign18WidgetReceiver::class.java,
        19 to ClockDesign19WidgetReceiver::class.java,
        20 to ClockDesign20WidgetReceiver::class.java,
        21 to ClockDesign21WidgetReceiver::class.java
    ).forEach { (designNumber, receiverClass) ->
        val intent = Intent(context, receiverClass).apply {
            // The action is built from the number. For example, design 9 gives
            // com.quarora.app.ACTION_UPDATE_CLOCKDESIGN_9, which equals
            // ClockDesign9WidgetReceiver.ACTION, so that receiver's onReceive treats it as a tick.
            action = "com.quarora.app.ACTION_UPDATE_CLOCKDESIGN_$designNumber"
        }
        // Request code 2200 + designNumber gives each design its own PendingIntent, from 2201 for
        // design 1 up to 2221 for design 21. FLAG_UPDATE_CURRENT makes a repeat call return a
        // PendingIntent matching the existing one rather than a separate one.
        val pi = PendingIntent.getBroadcast(
            context,
            2200 + designNumber,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // This is the same call ClockDesign9WidgetReceiver.scheduleUpdate makes. For design 9 it
        // receives an equal PendingIntent, so both paths schedule the same broadcast.
        com.quarora.app.core.util.AlarmScheduler.scheduleMinutely(context, pi)
    }
}
