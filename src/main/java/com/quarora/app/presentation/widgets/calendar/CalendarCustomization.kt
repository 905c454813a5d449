/*
 * Immutable display options for one calendar widget. The defaults match the fallbacks
 * CalendarCustomizationPrefs uses for missing keys, so a widget that was never saved loads equal
 * to DEFAULT.
 */
package com.quarora.app.presentation.widgets.calendar

/**
 * Being a data class, two configs with the same field values compare equal.
 */
data class CalendarCustomization(
    val accentColorArgb: Int = 0xFFFFFFFF.toInt(),
    val backgroundEnabled: Boolean = true,
    val backgroundStyle: Int = 0,
    val sizePercent: Int = 100,
    val showDate: Boolean = true,
    val dateFormat: Int = 0,
    // Off by default
    val showYear: Boolean = false
) {
    companion object {
        /**
         * Returned by the controller when its map yields no entry for an id.
         */
        val DEFAULT = CalendarCustomization()
    }
}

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
