/*
 * Draws the spinner into a new square bitmap: a translucent disc, six alternating TRUTH and DARE
 * slices with spokes and a rim, a label centred in each slice, then a pointer with a SPIN caption
 * and a red hub. Only the pointer layer is turned by angleDegrees, so the wheel itself stays
 * fixed. Every size is a fraction of sizePx, so the picture scales with the requested pixel size.
 */
package com.quarora.app.presentation.widgets.game

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path

import com.quarora.app.core.util.PoppinsTypefaceHelper

/**
 * Programmatically renders the Truth or Dare spinner.
 */
object TruthAndDareSpinnerRenderer {

    fun render(context: Context, sizePx: Int, angleDegrees: Float): Bitmap {
        // A newly created ARGB_8888 bitmap starts fully transparent, so the corners outside the
        // disc stay see-through.
        val bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val size = sizePx.toFloat()
        val center = size / 2f
        // With sizePx 360, center is 180 and radius is 162, which leaves 18 px on each side for
        // the rim stroke.
        val radius = center * 0.9f // slightly less than half to leave room for border

        // 1. Outer Dark Glass border
        val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = android.graphics.Color.parseColor("#1F12122A")
        }
        canvas.drawCircle(center, center, radius, borderPaint)

        // 2. Wheel Segments (6 slices)
        val rectF = android.graphics.RectF(center - radius, center - radius, center + radius, center + radius)
        val segmentPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }

        // Canvas angles start at 3 o'clock and grow clockwise, so slice i covers i*60 to i*60+60
        // degrees. Even slices are TRUTH and odd slices are DARE, and the label loop below must
        // keep the same parity.
        for (i in 0 until 6) {
            val startAngle = i * 60f
            segmentPaint.color = if (i % 2 == 0) {
                android.graphics.Color.parseColor("#4DFFFFFF") // TRUTH (lighter glass)
            } else {
                android.graphics.Color.parseColor("#1AFFFFFF") // DARE (darker glass)
            }
            canvas.drawArc(rectF, startAngle, 60f, true, segmentPaint)
        }

        // 3. Inner wheel strokes
        val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = android.graphics.Color.parseColor("#26FFFFFF")
            strokeWidth = size * 0.008f
        }
        // Spokes sit at multiples of 60 degrees, the same boundaries the arcs use; for example, i
        // = 1 draws the spoke at 60 degrees, between slice 0 and slice 1.
        for (i in 0 until 6) {
            val angleRad = Math.toRadians((i * 60).toDouble())
            val endX = center + radius * kotlin.math.cos(angleRad).toFloat()
            val endY = center + radius * kotlin.math.sin(angleRad).toFloat()
            canvas.drawLine(center, center, endX, endY, strokePaint)
        }

        // 4. Outer Ring Stroke
        strokePaint.color = android.graphics.Color.parseColor("#4DFFFFFF")
        strokePaint.strokeWidth = size * 0.012f
        canvas.drawCircle(center, center, radius, strokePaint)

        // 5. Labels
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            textSize = size * 0.075f
            textAlign = Paint.Align.CENTER
        }
        
        for (i in 0 until 6) {
            canvas.save()
            // Rotating by i*60+30 runs the canvas x-axis through the middle of slice i, so text
            // drawn along x lands centred in that slice. The save and restore calls undo the
            // rotation before the next label.
            canvas.rotate(i * 60f + 30f, center, center)
            val isTruth = i % 2 == 0
            val text = if (isTruth) "TRUTH" else "DARE"
            textPaint.color = if (isTruth) android.graphics.Color.parseColor("#FFFFFFFF") else android.graphics.Color.parseColor("#99FFFFFF")
            textPaint.typeface = PoppinsTypefaceHelper.getByWeight(context, "bold")
            
            // Draw text near the edge
            canvas.drawText(text, center + radius * 0.58f, center + textPaint.textSize / 3.5f, textPaint)
            canvas.restore()
        }

        // 6. Pointer (Rotates with state)
        canvas.save()
        // At angle 0 the tip points right, onto the spoke between slices 5 and 0. At angle 90 it
        // points straight down, into the middle of slice 1, which is a DARE slice.
        canvas.rotate(angleDegrees, center, center)
        
        val pointerPath = Path()
        val pointerHeight = size * 0.08f
        val pointerDepth = size * 0.22f

        // Left triangle
        pointerPath.moveTo(center - pointerDepth, center - pointerHeight / 2)
        pointerPath.lineTo(center - pointerDepth, center + pointerHeight / 2)
        pointerPath.lineTo(center - size * 0.18f, center + size * 0.06f)

        // Head of pointer (Rectangle)
        pointerPath.lineTo(center + size * 0.06f, center + size * 0.06f)
        pointerPath.lineTo(center + size * 0.12f, center + size * 0.025f)
        pointerPath.lineTo(center + size * 0.2f, center + size * 0.025f)
        
        // Pointer Tip
        pointerPath.lineTo(center + size * 0.2f, center + size * 0.035f)
        pointerPath.lineTo(center + size * 0.23f, center + size * 0.035f)
        pointerPath.lineTo(center + size * 0.23f, center - size * 0.035f)
        pointerPath.lineTo(center + size * 0.2f, center - size * 0.035f)
        pointerPath.lineTo(center + size * 0.2f, center - size * 0.025f)
        pointerPath.lineTo(center + size * 0.12f, center - size * 0.025f)
        pointerPath.lineTo(center + size * 0.06f, center - size * 0.06f)
        pointerPath.lineTo(center - size * 0.18f, center - size * 0.06f)
        pointerPath.close()

        val pointerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = android.graphics.Color.parseColor("#E6FFFFFF")
        }
        canvas.drawPath(pointerPath, pointerPaint)

        // Pointer text "SPIN"
        val spinTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = android.graphics.Color.BLACK
            textSize = size * 0.042f
            textAlign = Paint.Align.CENTER
            typeface = PoppinsTypefaceHelper.getByWeight(context, "bold")
        }
        // Centered in the widest part
        canvas.drawText("SPIN", center - size * 0.06f, center + spinTextPaint.textSize / 3f, spinTextPaint)
        
        // Pointer Outline
        strokePaint.color = android.graphics.Color.WHITE
        strokePaint.strokeWidth = size * 0.015f
        canvas.drawPath(pointerPath, strokePaint)
        
        // Center hub
        val hubPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = android.graphics.Color.parseColor("#FFEF4444") // Red dot
        }
        // The hub is centred on the rotation point, so the rotation does not move it.
        canvas.drawCircle(center, center, size * 0.028f, hubPaint)
        hubPaint.style = Paint.Style.STROKE
        hubPaint.color = android.graphics.Color.WHITE
        hubPaint.strokeWidth = size * 0.008f
        canvas.drawCircle(center, center, size * 0.028f, hubPaint)

        canvas.restore()

        return bitmap
    }
}
