package com.quarora.app.presentation.widgets.worldclock.ui

/**
 * The colour styles of the world clock widgets. GLASS is the white base; a colour variant's
 * accent colours its times and faces until the user picks another accent.
 */
enum class WorldClockStyle(val accentArgb: Int) {
    /**
     * The accents are opaque ARGB values. toInt keeps the bits of values above Int.MAX_VALUE.
     */
    GLASS(0xFFFFFFFF.toInt()),
    TEAL(0xFF2DD4BF.toInt()),
    PURPLE(0xFFA78BFA.toInt()),
    YELLOW(0xFFFBBF24.toInt()),
    ORANGE(0xFFFB923C.toInt()),
}
