/*
 * Defines the settings of one compass widget and maps each of the eight compass receiver classes
 * to a design number and to a new Glance widget that renders it. Both lookups compare the class by
 * equality, keep the same branch order and fall back to the square design for any class they do
 * not list.
 */
package com.quarora.app.presentation.widgets.compass

import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.presentation.widgets.compass.designs.CompassDigitalWidget
import com.quarora.app.presentation.widgets.compass.designs.CompassDigitalWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.CompassRoseWidget
import com.quarora.app.presentation.widgets.compass.designs.CompassRoseWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.CompassRoundWidget
import com.quarora.app.presentation.widgets.compass.designs.CompassRoundWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.CompassSquareWidget
import com.quarora.app.presentation.widgets.compass.designs.CompassSquareWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.MicroCompassWidget
import com.quarora.app.presentation.widgets.compass.designs.MicroCompassWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.NavigationHudWidget
import com.quarora.app.presentation.widgets.compass.designs.NavigationHudWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.RadialCompassWidget
import com.quarora.app.presentation.widgets.compass.designs.RadialCompassWidgetReceiver
import com.quarora.app.presentation.widgets.compass.designs.VerticalCompassWidget
import com.quarora.app.presentation.widgets.compass.designs.VerticalCompassWidgetReceiver

/**
 * Settings for one compass widget. Only the accent colour is required; the other fields default to
 * no background, background style 0 and 100 percent size. As a data class, two configs with equal
 * fields compare equal.
 */
data class CompassCustomization(
    val accentColorArgb: Int,
    val backgroundEnabled: Boolean = false,
    val backgroundStyle: Int = 0,
    val sizePercent: Int = 100,
) {
    companion object {
        /**
         * Fallback the loaders use, field by field, for anything missing from preferences, and
         * that the controller returns when its cache holds no entry.
         */
        val DEFAULT = CompassCustomization(
            accentColorArgb = 0xFFEF4444.toInt(),
        )
    }
}

/**
 * Design numbers run from 1 to 8 in the order below, so RadialCompassWidgetReceiver gives 8. Any
 * other class, including one that is not a receiver, yields 1 and cannot be told apart from the
 * square receiver.
 */
fun Class<*>.getCompassDesignNumber(): Int {
    return when (this) {
        CompassSquareWidgetReceiver::class.java -> 1
        CompassRoundWidgetReceiver::class.java -> 2
        CompassDigitalWidgetReceiver::class.java -> 3
        CompassRoseWidgetReceiver::class.java -> 4
        MicroCompassWidgetReceiver::class.java -> 5
        VerticalCompassWidgetReceiver::class.java -> 6
        NavigationHudWidgetReceiver::class.java -> 7
        RadialCompassWidgetReceiver::class.java -> 8
        else -> 1
    }
}

/**
 * Builds a new widget object on every call rather than reusing one. An unknown class also gets the
 * square design.
 */
fun getCompassWidgetInstance(receiverClass: Class<*>): GlanceAppWidget {
    return when (receiverClass) {
        CompassSquareWidgetReceiver::class.java -> CompassSquareWidget()
        CompassRoundWidgetReceiver::class.java -> CompassRoundWidget()
        CompassDigitalWidgetReceiver::class.java -> CompassDigitalWidget()
        CompassRoseWidgetReceiver::class.java -> CompassRoseWidget()
        MicroCompassWidgetReceiver::class.java -> MicroCompassWidget()
        VerticalCompassWidgetReceiver::class.java -> VerticalCompassWidget()
        NavigationHudWidgetReceiver::class.java -> NavigationHudWidget()
        RadialCompassWidgetReceiver::class.java -> RadialCompassWidget()
        else -> CompassSquareWidget()
    }
}
