/*
 * Draws a square Magic 8 Ball bitmap. It paints a dark gradient orb with a faint rim. When no
 * answer is shown, the centre holds a white disc with an "8"; otherwise it holds a dark glass disc
 * with an accent-outlined triangle containing the word-wrapped answer. The drawing is rotated by
 * angleDegrees about the centre. One Paint is reused throughout, so each step resets the shader,
 * style and colour it needs.
 */
package com.quarora.app.presentation.widgets.game

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.Shader
import com.quarora.app.core.util.PoppinsTypefaceHelper

object MagicEightBallRenderer {

    fun render(
        context: Context,
        sizePx: Int,
        answerText: String,
        isShowingAnswer: Boolean,
        accentColorHex: String = "#00F5D4",
        angleDegrees: Float = 0f
    ): Bitmap {
        // A new ARGB_8888 bitmap starts fully transparent, so the corners outside the orb stay
        // clear.
        val bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        
        val w = sizePx.toFloat()
        val cx = w / 2f
        val cy = w / 2f
        
        // Apply 2D rotation around the center
        canvas.save()
        canvas.rotate(angleDegrees, cx, cy)
        
        // 1. Draw Galaxy Orb
        val orbRadius = w / 2f * 0.95f
        // The orb's radius is 95% of half the size, for example 190 for a 400 px bitmap, which
        // leaves room for the rim stroke.
        val orbPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        
        // Galaxy shader (dark blue/purple)
        val orbGradient = RadialGradient(
            cx - orbRadius * 0.2f, cy - orbRadius * 0.2f, orbRadius * 1.5f,
            intArrayOf(
                Color.parseColor("#34344A"), // Lighter core
                Color.parseColor("#12121F"), // Mid space
                Color.parseColor("#08080C")  // Deep space
            ),
            floatArrayOf(0f, 0.7f, 1f),
            Shader.TileMode.CLAMP
        )
        // The gradient centre is offset up and left by 0.2 of the radius and spans 1.5 radii, so
        // the lit core sits off-centre and the darkest stop lies just past the orb's edge.
        orbPaint.shader = orbGradient
        orbPaint.style = Paint.Style.FILL
        canvas.drawCircle(cx, cy, orbRadius, orbPaint)
        
        // Highlight / glass sheen outline
        orbPaint.shader = null
        orbPaint.style = Paint.Style.STROKE
        orbPaint.strokeWidth = w * 0.015f
        orbPaint.color = Color.parseColor("#25FFFFFF") // Semi transparent iridescent white
        canvas.drawCircle(cx, cy, orbRadius, orbPaint)
        
        // 2. Draw Inner Dice/Top Surface
        val diceRadius = orbRadius * 0.48f
        // The rim left the paint in STROKE style, so FILL is restored for the discs.
        orbPaint.style = Paint.Style.FILL
        
        if (!isShowingAnswer) {
            // Draw classic WHITE circle
            orbPaint.color = Color.WHITE
            canvas.drawCircle(cx, cy, diceRadius, orbPaint)
            
            // Draw a "8" inside
            orbPaint.color = Color.parseColor("#12121F") // Ink color
            orbPaint.typeface = PoppinsTypefaceHelper.getByWeight(context, "bold")
            orbPaint.textSize = diceRadius * 1.1f
            orbPaint.textAlign = Paint.Align.CENTER
            val fontMetrics = orbPaint.fontMetrics
            // Ascent is negative, so subtracting half of ascent plus descent from cy lowers the
            // baseline until the glyph is centred vertically on cy.
            val textHeight = fontMetrics.ascent + fontMetrics.descent
            canvas.drawText("8", cx, cy - textHeight / 2f, orbPaint)
        } else {
            // Draw inner glass view of the classic die
            val glassAccent = Color.parseColor(accentColorHex)
            // Fill with a dark glass surface
            orbPaint.shader = RadialGradient(
                cx, cy, diceRadius,
                intArrayOf(Color.parseColor("#1E1E38"), Color.parseColor("#0C0C14")),
                null, Shader.TileMode.CLAMP
            )
            canvas.drawCircle(cx, cy, diceRadius, orbPaint)
            orbPaint.shader = null
            
            // Glass rim border
            orbPaint.style = Paint.Style.STROKE
            orbPaint.strokeWidth = w * 0.008f
            orbPaint.color = Color.parseColor("#33FFFFFF")
            canvas.drawCircle(cx, cy, diceRadius, orbPaint)
            
            // Draw the Triangle
            val triSize = diceRadius * 0.85f
            // The vertices use cos 30° ≈ 0.866 and sin 30° = 0.5, so all three lie at distance
            // triSize from the centre, giving a downward-pointing equilateral triangle inside the
            // disc.
            val trianglePath = android.graphics.Path().apply {
                moveTo(cx - triSize * 0.866f, cy - triSize * 0.5f) // Left top
                lineTo(cx + triSize * 0.866f, cy - triSize * 0.5f) // Right top
                lineTo(cx, cy + triSize) // Bottom point
                close()
            }
            
            // Triangle fill model (dark transparent glass)
            orbPaint.style = Paint.Style.FILL
            orbPaint.color = Color.parseColor("#80121226") // Subtle dark glass
            canvas.drawPath(trianglePath, orbPaint)
            
            // Triangle outline (crisp accent-coloured spectral line)
            orbPaint.style = Paint.Style.STROKE
            orbPaint.strokeWidth = w * 0.006f
            orbPaint.color = glassAccent
            canvas.drawPath(trianglePath, orbPaint)
            
            // Render text answer inside the triangle (word wrapped if needed)
            orbPaint.style = Paint.Style.FILL
            orbPaint.color = Color.WHITE
            orbPaint.typeface = PoppinsTypefaceHelper.getByWeight(context, "medium")
            orbPaint.textSize = diceRadius * 0.16f
            orbPaint.textAlign = Paint.Align.CENTER
            
            // Split answer into manageable lines (about 11 chars per line)
            val words = answerText.split(" ")
            val lines = mutableListOf<String>()
            var currentLine = ""
            // Greedy wrap: a word joins the current line while the two lengths sum to under 11,
            // not counting the space, so a line reaches at most 11 characters unless a single word
            // is longer. For example, "Ask again later" becomes "Ask again" and "later".
            for (word in words) {
                if (currentLine.isEmpty()) {
                    currentLine = word
                } else if (currentLine.length + word.length < 11) {
                    currentLine += " $word"
                } else {
                    lines.add(currentLine)
                    currentLine = word
                }
            }
            // For an empty answer, currentLine stays empty, so no lines are drawn.
            if (currentLine.isNotEmpty()) lines.add(currentLine)
            
            // Positioning inside the triangle box
            val lh = orbPaint.textSize * 1.2f
            val totalH = lines.size * lh
            // Centres the block on cy: with textSize 20, lh is 24, and three lines get baselines
            // at cy-26, cy-2 and cy+22.
            val startY = cy - (totalH / 2f) + (orbPaint.textSize / 2f)
            
            lines.forEachIndexed { index, line ->
                val ty = startY + (index * lh)
                canvas.drawText(line, cx, ty, orbPaint)
            }
        }
        
        // Undoes the rotation pushed by save() before the bitmap is returned.
        canvas.restore()
        return bitmap
    }
}
