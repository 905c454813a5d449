/*
 * Holds one placed battery widget's settings and maps battery receiver classes to a design number
 * and a widget instance. BatteryCustomization is a plain value type: only the accent color has no
 * default, and BatteryCustomizationPrefs builds and stores it. Both lookup functions list the same
 * twelve receiver classes and fall back to design 2 for any other class. Editing both tables
 * together keeps a receiver's number and its rendered widget in step.
 */
package com.quarora.app.presentation.widgets.system.battery

import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.presentation.widgets.system.battery.designs.Battery11Widget
import com.quarora.app.presentation.widgets.system.battery.designs.Battery11WidgetReceiver
import com.quarora.app.presentation.widgets.system.battery.designs.Battery12Widget
import com.quarora.app.presentation.widgets.system.battery.designs.Battery12WidgetReceiver
import com.quarora.app.presentation.widgets.system.battery.designs.Battery14Widget
import com.quarora.app.presentation.widgets.system.battery.designs.Battery14WidgetReceiver
import com.quarora.app.presentation.widgets.system.battery.designs.Battery16Widget
import com.quarora.app.presentation.widgets.system.battery.designs.Battery16WidgetReceiver
import com.quarora.app.presentation.widgets.system.battery.designs.Battery17Widget
import com.quarora.app.presentation.widgets.system.battery.designs.Battery17WidgetReceiver
import com.quarora.app.presentation.widgets.system.battery.designs.Battery18Widget
import com.quarora.app.presentation.widgets.system.battery.designs.Battery18WidgetReceiver
import com.quarora.app.presentation.widgets.system.battery.designs.Battery19Widget
import com.quarora.app.presentation.widgets.system.battery.designs.Battery19WidgetReceiver
import com.quarora.app.presentation.widgets.system.battery.designs.Battery2Widget
import com.quarora.app.presentation.widgets.system.battery.designs.Battery2WidgetReceiver
import com.quarora.app.presentation.widgets.system.battery.designs.Battery3Widget
import com.quarora.app.presentation.widgets.system.battery.designs.Battery3WidgetReceiver
import com.quarora.app.presentation.widgets.system.battery.designs.Battery4Widget
import com.quarora.app.presentation.widgets.system.battery.designs.Battery4WidgetReceiver
import com.quarora.app.presentation.widgets.system.battery.designs.Battery5Widget
import com.quarora.app.presentation.widgets.system.battery.designs.Battery5WidgetReceiver
import com.quarora.app.presentation.widgets.system.battery.designs.Battery6Widget
import com.quarora.app.presentation.widgets.system.battery.designs.Battery6WidgetReceiver

/**
 * Per-placed-widget battery customization: user-chosen configuration that belongs to ONE
 * widget instance.
 */
data class BatteryCustomization(
    val accentColorArgb: Int,
    val backgroundEnabled: Boolean = true,
    val backgroundStyle: Int = 0,
    val sizePercent: Int = 100
) {
    companion object {
        /**
         * BatteryController returns this when its map has no entry; -0x1 is the Int with all 32
         * bits set, the same value as the 0xFFFFFFFF.toInt() fallback accent the prefs use for
         * designs without their own default, and the other fields keep their defaults (background
         * on, style 0, size 100).
         */
        val DEFAULT = BatteryCustomization(-0x1)
    }
}

/** Maps a battery provider class to its design number. */
fun getBatteryDesignNumber(receiverClass: Class<*>): Int = when (receiverClass) {
    // Matching uses Class equality, so a subclass of a listed receiver falls to the else branch;
    // for example Battery17WidgetReceiver yields 17, which the prefs use to pick that design's
    // default accent and its last-used keys.
    Battery2WidgetReceiver::class.java -> 2
    Battery3WidgetReceiver::class.java -> 3
    Battery4WidgetReceiver::class.java -> 4
    Battery5WidgetReceiver::class.java -> 5
    Battery6WidgetReceiver::class.java -> 6
    // Design numbers are not contiguous: 1, 7 to 10, 13 and 15 have no entry here.
    Battery11WidgetReceiver::class.java -> 11
    Battery12WidgetReceiver::class.java -> 12
    Battery14WidgetReceiver::class.java -> 14
    Battery16WidgetReceiver::class.java -> 16
    Battery17WidgetReceiver::class.java -> 17
    Battery18WidgetReceiver::class.java -> 18
    Battery19WidgetReceiver::class.java -> 19
    else -> 2
}

/** Instantiates the composable GlanceAppWidget for a battery provider class. */
fun getBatteryWidgetInstance(receiverClass: Class<*>): GlanceAppWidget = when (receiverClass) {
    // Each call builds a fresh widget object with nothing cached, and any unlisted class renders
    // as Battery2Widget, matching the design-number fallback of 2.
    Battery2WidgetReceiver::class.java -> Battery2Widget()
    Battery3WidgetReceiver::class.java -> Battery3Widget()
    Battery4WidgetReceiver::class.java -> Battery4Widget()
    Battery5WidgetReceiver::class.java -> Battery5Widget()
    Battery6WidgetReceiver::class.java -> Battery6Widget()
    Battery11WidgetReceiver::class.java -> Battery11Widget()
    Battery12WidgetReceiver::class.java -> Battery12Widget()
    Battery14WidgetReceiver::class.java -> Battery14Widget()
    Battery16WidgetReceiver::class.java -> Battery16Widget()
    Battery17WidgetReceiver::class.java -> Battery17Widget()
    Battery18WidgetReceiver::class.java -> Battery18Widget()
    Battery19WidgetReceiver::class.java -> Battery19Widget()
    else -> Battery2Widget()
}
