/*
 * Draws a black check mark scaled to whatever canvas it receives. As a DrawScope function object,
 * it can be passed wherever such a draw lambda is expected.
 */
package com.quarora.app.presentation.main

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

internal object CheckIconDrawer : (androidx.compose.ui.graphics.drawscope.DrawScope) -> Unit {
    override fun invoke(canvas: androidx.compose.ui.graphics.drawscope.DrawScope) {
        val sizeValue = canvas.size
        val width = sizeValue.width
        val height = sizeValue.height
        // Points are fractions of the size, so on 100x100 pixels the stroke runs (28,50), (45,68),
        // (72,32).
        val path = Path().apply {
            moveTo(width * 0.28f, height * 0.50f)
            lineTo(width * 0.45f, height * 0.68f)
            lineTo(width * 0.72f, height * 0.32f)
        }
        canvas.drawPath(
            path = path,
            color = Color.Black,
            style = Stroke(
                width = with(canvas) { 1.5.dp.toPx() },
                cap = StrokeCap.Round,
                join = StrokeJoin.Round,
            ),
        )
    }
}
