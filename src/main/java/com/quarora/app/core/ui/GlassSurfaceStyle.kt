/*
 * Groups the tints, border colors, blur radius and noise amount for one glass-like surface, with
 * value equality and copy() from the data class.
 */
package com.quarora.app.core.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

data class GlassSurfaceStyle(
    val containerTint: Color,
    val accentTint: Color,
    val borderTop: Color,
    val borderBottom: Color,
    val highlight: Color,
    val shadow: Color,
    val blurRadius: Dp,
    val noiseFactor: Float
)
