/*
 * Digital clock style tabs, each pairing a display label with an accent color; declaration order
 * sets each ordinal.
 */
package com.quarora.app.presentation.main

import androidx.compose.ui.graphics.Color

internal enum class DigitalClockTab(val label: String, val color: Color) {
    GLASS("Glass",   Color.White),
    PURPLE("Purple",  Color(0xFF6D28D9)),
    ORANGE("Orange",  Color(0xFFFF991F)),
    TEAL("Teal",     Color(0xFF0F9D8A)),
    YELLOW("Yellow",   Color(0xFFFACC15)),
    PINK("Pink",     Color(0xFFFF2E9A)),
    CYAN("Cyan",     Color(0xFF00E5FF))
}
