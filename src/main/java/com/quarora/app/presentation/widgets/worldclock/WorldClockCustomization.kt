/*
 * Holds one World Clock widget's customization and maps a receiver class to its design number,
 * default accent colour and Glance widget. The design number and the accent are both read from the
 * receiver's simple name: a colour prefix picks the accent, and the List, Grid or Strip base picks
 * 1, 2 or 3. The widget lookup instead compares exact classes.
 */
package com.quarora.app.presentation.widgets.worldclock

import androidx.compose.ui.graphics.Color
import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.presentation.widgets.worldclock.ui.WorldClockStyle

/**
 * Konfigurasi kustomisasi satu widget World Clock.
 *
 * accentColorArgb = warna aksen dalam format ARGB.
 */
data class WorldClockCustomization(
    val accentColorArgb: Int,
    val backgroundEnabled: Boolean = true,
    val backgroundStyle: Int = 0,
    val sizePercent: Int = 100,
) {
    /**
     * Computed on every read rather than stored, so copies made with copy() always agree with
     * accentColorArgb; Color(Int) reads the int as ARGB, so -1 (all bits set) is opaque white.
     */
    val accentColor: Color get() = Color(accentColorArgb)

    companion object {
        // Putih default.
        val DEFAULT = WorldClockCustomization(-1, backgroundEnabled = true, backgroundStyle = 0, sizePercent = 100)
    }
}

/**
 * Matching uses the simple name only, so the package is ignored. For example,
 * TealWorldClockGridWidgetReceiver gives 2, and any unlisted name falls back to 1, the list
 * design.
 */
fun Class<*>.getWorldClockDesignNumber(): Int {
    return when (simpleName) {
        "WorldClockListWidgetReceiver",
        "TealWorldClockListWidgetReceiver",
        "PurpleWorldClockListWidgetReceiver",
        "YellowWorldClockListWidgetReceiver",
        "OrangeWorldClockListWidgetReceiver" -> 1
        
        "WorldClockGridWidgetReceiver",
        "TealWorldClockGridWidgetReceiver",
        "PurpleWorldClockGridWidgetReceiver",
        "YellowWorldClockGridWidgetReceiver",
        "OrangeWorldClockGridWidgetReceiver" -> 2
        
        "WorldClockStripWidgetReceiver",
        "TealWorldClockStripWidgetReceiver",
        "PurpleWorldClockStripWidgetReceiver",
        "YellowWorldClockStripWidgetReceiver",
        "OrangeWorldClockStripWidgetReceiver" -> 3
        
        else -> 1
    }
}

/**
 * Prefixes are checked in the order Teal, Purple, Yellow, Orange. Base receivers have no prefix
 * and get -1, the same white as DEFAULT. For example, OrangeWorldClockStripWidgetReceiver gives
 * ORANGE.accentArgb.
 */
fun getWorldClockDefaultAccentColor(receiverClass: Class<*>): Int {
    return when {
        receiverClass.simpleName.startsWith("Teal") -> WorldClockStyle.TEAL.accentArgb
        receiverClass.simpleName.startsWith("Purple") -> WorldClockStyle.PURPLE.accentArgb
        receiverClass.simpleName.startsWith("Yellow") -> WorldClockStyle.YELLOW.accentArgb
        receiverClass.simpleName.startsWith("Orange") -> WorldClockStyle.ORANGE.accentArgb
        else -> -1
    }
}

/**
 * A new widget instance is built on every call; each receiver, colour variants included, maps to
 * its own widget, so the widget redrawn after a customization is the one placed. Unknown classes
 * get the list widget.
 */
fun getWorldClockWidgetInstance(receiverClass: Class<*>): GlanceAppWidget {
    // The when compares Class values by equality, so a subclass of a listed receiver does not
    // match and falls to the list widget.
    return when (receiverClass) {
        WorldClockListWidgetReceiver::class.java -> WorldClockListWidget()
        WorldClockGridWidgetReceiver::class.java -> WorldClockGridWidget()
        WorldClockStripWidgetReceiver::class.java -> WorldClockStripWidget()
        TealWorldClockListWidgetReceiver::class.java -> TealWorldClockListWidget()
        TealWorldClockGridWidgetReceiver::class.java -> TealWorldClockGridWidget()
        TealWorldClockStripWidgetReceiver::class.java -> TealWorldClockStripWidget()
        YellowWorldClockListWidgetReceiver::class.java -> YellowWorldClockListWidget()
        YellowWorldClockGridWidgetReceiver::class.java -> YellowWorldClockGridWidget()
        YellowWorldClockStripWidgetReceiver::class.java -> YellowWorldClockStripWidget()
        PurpleWorldClockListWidgetReceiver::class.java -> PurpleWorldClockListWidget()
        PurpleWorldClockGridWidgetReceiver::class.java -> PurpleWorldClockGridWidget()
        PurpleWorldClockStripWidgetReceiver::class.java -> PurpleWorldClockStripWidget()
        OrangeWorldClockListWidgetReceiver::class.java -> OrangeWorldClockListWidget()
        OrangeWorldClockGridWidgetReceiver::class.java -> OrangeWorldClockGridWidget()
        OrangeWorldClockStripWidgetReceiver::class.java -> OrangeWorldClockStripWidget()
        else -> WorldClockListWidget()
    }
}
