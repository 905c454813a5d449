@file:JvmName("WorldClockCustomizationKt")

package com.quarora.app.presentation.widgets.worldclock

import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.presentation.widgets.worldclock.ui.WorldClockStyle

/**
 * Matching is on the simple class name, so renaming a receiver changes its design number; unknown
 * names fall back to 1, the list design.
 */
fun getWorldClockDesignNumber(receiverClass: Class<*>): Int {
    return when (receiverClass.simpleName) {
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
 * Only the name prefix is checked, so any class starting with a colour name gets that accent,
 * whatever its design; -1 is opaque white, the same as DEFAULT.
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
 * A new widget instance is built on every call; the design is chosen by class name, so colour
 * variants map to the base widget of their design.
 */
fun getWorldClockWidgetInstance(receiverClass: Class<*>): androidx.glance.appwidget.GlanceAppWidget {
    val designNum = getWorldClockDesignNumber(receiverClass)
    return when (designNum) {
        1 -> WorldClockListWidget()
        2 -> WorldClockGridWidget()
        3 -> WorldClockStripWidget()
        else -> WorldClockListWidget()
    }
}
