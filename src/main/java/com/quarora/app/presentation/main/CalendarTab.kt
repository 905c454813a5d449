/*
 * Calendar style tabs, each carrying only an accent color and no label.
 */
package com.quarora.app.presentation.main

import androidx.compose.ui.graphics.Color

internal enum class CalendarTab(val color: Color) {
    GLASS(Color.White),
    PURPLE(Color(0xFF8B5CF6)),
    YELLOW(Color(0xFFFBBF24)),
    PINK(Color(0xFFFF7BAC))
}
