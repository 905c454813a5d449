/*
 * Five labelled colour options for theming the world clock widget. GLASS uses plain white, and
 * each other option takes the accent ARGB value of the matching WorldClockStyle.
 */
package com.quarora.app.presentation.main

import androidx.compose.ui.graphics.Color

import com.quarora.app.presentation.widgets.worldclock.ui.WorldClockStyle

/** A theming option for a world clock widget. */
enum class WorldClockTab(val label: String, val color: Color) {
    GLASS("Glass", Color.White),
    PURPLE("Purple", Color(WorldClockStyle.PURPLE.accentArgb)),
    ORANGE("Orange", Color(WorldClockStyle.ORANGE.accentArgb)),
    TEAL("Teal", Color(WorldClockStyle.TEAL.accentArgb)),
    YELLOW("Yellow", Color(WorldClockStyle.YELLOW.accentArgb)),
}
