@file:JvmName("CalendarCustomizationKt")

package com.quarora.app.presentation.widgets.calendar

/**
 * Default accent color for the given widget receiver class.
 */
fun getDefaultCalendarAccentColor(receiverClass: Class<*>?): Int =
    when (receiverClass?.simpleName) {
        "CalDesign6WidgetReceiver" -> 0x99FFFFFF.toInt()
        "CalDesign7WidgetReceiver", "CalDesign17WidgetReceiver", "CalDesign12WidgetReceiver", "CalDesign15WidgetReceiver", "CalDesign16WidgetReceiver" -> 0xFFFBBF24.toInt()
        "CalDesign9WidgetReceiver", "CalDesign14WidgetReceiver" -> 0xFFFFFFFF.toInt()
        "CalDesign11WidgetReceiver" -> 0xFFFBBF24.toInt()
        "CalDesign13WidgetReceiver" -> 0x99FFFFFF.toInt()
        "CalDesign21WidgetReceiver" -> 0xFFFF7BAC.toInt()
        else -> 0xFFFBBF24.toInt()
    }
