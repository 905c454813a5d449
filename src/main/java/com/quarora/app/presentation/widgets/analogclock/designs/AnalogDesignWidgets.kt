/*
 * Maps a widget receiver class to its analog design number and to a new widget instance. The two
 * tables list the same receivers in the same order and must be edited together. A receiver added
 * to only one of them gets design 1 from that table but its own design from the other. There are
 * no entries for 13, 16 or 19. Any class missing from a table, including unrelated ones, falls
 * back to design 1.
 */
package com.quarora.app.presentation.widgets.analogclock.designs

import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.GlanceAppWidget

/**
 * The app widget id is stored under this name in the click action built by AnalogDesignWidget.
 */
val AnalogDesign1AppWidgetIdKey = ActionParameters.Key<Int>("analog1_app_widget_id")

const val ACTION_EDIT_ANALOG_DESIGN1 = "com.quarora.app.ACTION_EDIT_ANALOG_DESIGN1"

/**
 * Example: AnalogDesign14WidgetReceiver gives 14. Any unknown class also gives 1, so a 1 cannot
 * tell design 1 apart from an unmatched class.
 */
fun getAnalogDesignNumber(receiverClass: Class<*>): Int = when (receiverClass) {
    AnalogDesign1WidgetReceiver::class.java -> 1
    AnalogDesign2WidgetReceiver::class.java -> 2
    AnalogDesign3WidgetReceiver::class.java -> 3
    AnalogDesign4WidgetReceiver::class.java -> 4
    AnalogDesign5WidgetReceiver::class.java -> 5
    AnalogDesign6WidgetReceiver::class.java -> 6
    AnalogDesign7WidgetReceiver::class.java -> 7
    AnalogDesign8WidgetReceiver::class.java -> 8
    AnalogDesign9WidgetReceiver::class.java -> 9
    AnalogDesign10WidgetReceiver::class.java -> 10
    AnalogDesign11WidgetReceiver::class.java -> 11
    AnalogDesign12WidgetReceiver::class.java -> 12
    AnalogDesign14WidgetReceiver::class.java -> 14
    AnalogDesign15WidgetReceiver::class.java -> 15
    AnalogDesign17WidgetReceiver::class.java -> 17
    AnalogDesign18WidgetReceiver::class.java -> 18
    AnalogDesign20WidgetReceiver::class.java -> 20
    else -> 1
}

/**
 * Each call builds a new widget object; an unknown class gets AnalogDesign1Widget, the same
 * default as getAnalogDesignNumber.
 */
fun getAnalogWidgetInstance(receiverClass: Class<*>): GlanceAppWidget = when (receiverClass) {
    AnalogDesign1WidgetReceiver::class.java -> AnalogDesign1Widget()
    AnalogDesign2WidgetReceiver::class.java -> AnalogDesign2Widget()
    AnalogDesign3WidgetReceiver::class.java -> AnalogDesign3Widget()
    AnalogDesign4WidgetReceiver::class.java -> AnalogDesign4Widget()
    AnalogDesign5WidgetReceiver::class.java -> AnalogDesign5Widget()
    AnalogDesign6WidgetReceiver::class.java -> AnalogDesign6Widget()
    AnalogDesign7WidgetReceiver::class.java -> AnalogDesign7Widget()
    AnalogDesign8WidgetReceiver::class.java -> AnalogDesign8Widget()
    AnalogDesign9WidgetReceiver::class.java -> AnalogDesign9Widget()
    AnalogDesign10WidgetReceiver::class.java -> AnalogDesign10Widget()
    AnalogDesign11WidgetReceiver::class.java -> AnalogDesign11Widget()
    AnalogDesign12WidgetReceiver::class.java -> AnalogDesign12Widget()
    AnalogDesign14WidgetReceiver::class.java -> AnalogDesign14Widget()
    AnalogDesign15WidgetReceiver::class.java -> AnalogDesign15Widget()
    AnalogDesign17WidgetReceiver::class.java -> AnalogDesign17Widget()
    AnalogDesign18WidgetReceiver::class.java -> AnalogDesign18Widget()
    AnalogDesign20WidgetReceiver::class.java -> AnalogDesign20Widget()
    else -> AnalogDesign1Widget()
}
