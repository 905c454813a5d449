/*
 * Holds per-widget customization values and maps a receiver class, by its simple name only, to a
 * Glance widget and a design number. Names not listed fall back to Music1Widget and design 1.
 */
package com.quarora.app.presentation.widgets.music

import androidx.glance.appwidget.GlanceAppWidget

/**
 * Defaults keep the background on, style 0 and full size, so a caller may pass only the accent
 * colour.
 */
data class MusicCustomization(
    val accentColorArgb: Int,
    val backgroundEnabled: Boolean = true,
    val backgroundStyle: Int = 0,
    val sizePercent: Int = 100
) {
    companion object {
        /**
         * Uses the same values the MusicCustomizationPrefs loaders fall back to when a key was
         * never stored.
         */
        val DEFAULT = MusicCustomization(0xFFF6C244.toInt(), true, 0, 100)
    }
}

fun getMusicWidgetInstance(receiverClass: Class<*>): GlanceAppWidget {
    return when (receiverClass.simpleName) {
        "Music1WidgetReceiver" -> Music1Widget()
        "Music2WidgetReceiver" -> Music2Widget()
        "Music4WidgetReceiver" -> Music4Widget()
        "Music5WidgetReceiver" -> Music5Widget()
        "Music7WidgetReceiver" -> Music7Widget()
        "Music8WidgetReceiver" -> Music8Widget()
        "Music9WidgetReceiver" -> Music9Widget()
        "Music6WidgetReceiver" -> Music6Widget()
        "VinylFocusWidgetReceiver"   -> VinylFocusWidget()
        "LiveWaveWidgetReceiver"     -> LiveWaveWidget()
        "AlbumOrbitWidgetReceiver"   -> AlbumOrbitWidget()
        "MiniPlayerWidgetReceiver"   -> MiniPlayerWidget()
        else -> Music1Widget()
    }
}

fun getMusicDesignNumber(receiverClass: Class<*>): Int {
    // Numbers are shared, not unique: Music1 and Music7 both give 1, Music4 gives 3, and an
    // unlisted name such as Music9WidgetReceiver also gives 1.
    return when (receiverClass.simpleName) {
        "Music1WidgetReceiver" -> 1
        "Music2WidgetReceiver" -> 2
        "Music4WidgetReceiver" -> 3
        "Music5WidgetReceiver" -> 5
        "Music6WidgetReceiver" -> 6
        "Music7WidgetReceiver" -> 1
        "Music8WidgetReceiver" -> 2
        "VinylFocusWidgetReceiver"   -> 3
        "LiveWaveWidgetReceiver"     -> 5
        "AlbumOrbitWidgetReceiver"   -> 4
        "MiniPlayerWidgetReceiver"   -> 6
        else -> 1
    }
}
