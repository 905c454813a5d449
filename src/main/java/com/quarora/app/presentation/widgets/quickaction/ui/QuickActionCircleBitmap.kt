/*
 * Draws a 400px square quick-action tile: a faint translucent circle, a light outline, and the
 * given icon tinted white in the middle. Results are kept in a file-level map keyed by drawable
 * resource id, so each icon is drawn once per process and the same Bitmap is returned after that.
 */
package com.quarora.app.presentation.widgets.quickaction.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

// ── Quick Action Tile (bitmap) ──
// Glass circle: faint fill, white-blue outline, white icon. Cached per icon resource.
private val renderedQuickActionTiles = mutableMapOf<Int, Bitmap>()

fun quickActionTileBitmap(context: Context, iconRes: Int): Bitmap {
    // Locking the map makes the lookup and the insert one atomic step, so two threads asking for
    // the same icon never draw it twice.
    return synchronized(renderedQuickActionTiles) {
        renderedQuickActionTiles.getOrPut(iconRes) {
            val size = 400
            val center = size / 2f
            // The 7px stroke straddles the radius and reaches 187.5px, which is inside the 200px
            // half-width, so the outline is not clipped.
            val radius = 184f

            val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmp)

            // Very faint dark fill
            val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.FILL
                color = Color.argb(8, 0, 0, 0)
            }
            canvas.drawCircle(center, center, radius, fillPaint)

            // White-blue outline
            val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
                strokeWidth = 7f
                color = Color.argb(125, 220, 235, 255)
            }
            canvas.drawCircle(center, center, radius, borderPaint)

            // White icon
            val icon = ContextCompat.getDrawable(context, iconRes)
            icon?.let { d ->
                val iconPx = (size * 0.33f).toInt()
                val offset = (size - iconPx) / 2
                // mutate() gives this drawable its own state, so the white tint does not carry
                // over to other uses of the same resource.
                val wrapped = DrawableCompat.wrap(d).mutate()
                DrawableCompat.setTint(wrapped, Color.WHITE)
                wrapped.setBounds(offset, offset, offset + iconPx, offset + iconPx)
                wrapped.draw(canvas)
            }

            bmp
        }
    }
}
