/*
 * Draws a pill-shaped progress bar into a new bitmap, painting the track first and then the fill
 * over it from the left edge.
 */
package com.quarora.app.data.system

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

/** A rounded progress bar as a bitmap: the track across the whole width, the fill over [fraction] of it. */
object ProgressBarBitmapRenderer {
    fun render(widthPx: Int, heightPx: Int, fraction: Float, fillArgb: Int, trackArgb: Int): Bitmap {
        // Sizes below 1 are raised to 1 because createBitmap rejects zero or negative dimensions.
        val bitmap = Bitmap.createBitmap(widthPx.coerceAtLeast(1), heightPx.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val radius = bitmap.height / 2f
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = trackArgb
        canvas.drawRoundRect(RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()), radius, radius, paint)
        // The fraction is clamped, so 1.5 fills the whole width and a negative value draws only
        // the track; for example, 200 px at 0.25 fills 50 px.
        val filled = bitmap.width * fraction.coerceIn(0f, 1f)
        if (filled > 0f) {
            paint.color = fillArgb
            canvas.drawRoundRect(RectF(0f, 0f, filled, bitmap.height.toFloat()), radius, radius, paint)
        }
        return bitmap
    }
}
