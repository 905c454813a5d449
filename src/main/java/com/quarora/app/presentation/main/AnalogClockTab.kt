/*
 * Analog clock style tabs, each pairing a display label with an accent color, in declaration
 * order.
 */
package com.quarora.app.presentation.main

import androidx.compose.ui.graphics.Color

internal enum class AnalogClockTab(val label: String, val color: Color) {
    GLASS("Glass",  Color.White),
    PURPLE("Purple", Color(0xFF9C4DFF)),
    RED("Red",     Color(0xFFFF3B44)),
    CYAN("Cyan",    Color(0xFF24B7C5)),
    YELLOW("Yellow",  Color(0xFFFFB900))
}
