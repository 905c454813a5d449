package com.quarora.app.presentation.widgets.music

data class MusicCustomization(
    val accentColorArgb: Int,
    val backgroundEnabled: Boolean = true,
    val backgroundStyle: Int = 0,
    val sizePercent: Int = 100
) {
    companion object {
        /**
         * Same values as the fallbacks that MusicCustomizationPrefs passes to each getter, so an
         * unsaved field loads as this default.
         */
        val DEFAULT = MusicCustomization(0xFFF6C244.toInt(), true, 0, 100)
    }
}
