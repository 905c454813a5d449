/*
 * Paints one frame of Snake into a new square ARGB bitmap, in a fixed layer order: dark
 * background, faint grid lines, apple, snake segments, then an optional tinted overlay with
 * centered text. One Paint is reused for every layer, so each step sets the color, style and text
 * attributes it needs before it draws. A grid coordinate becomes a pixel position by multiplying
 * it by the cell width.
 */
package com.quarora.app.presentation.widgets.game

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface

/**
 * Draws the Snake board, segments, head eyes, apple, and game-over / pause
 * overlays into a Bitmap.
 */
object SnakeGameRenderer {
    /**
     * Cells per side of the square board; the apple and every segment are placed on this grid.
     */
    private const val GS = 14 // GRID_SIZE

    fun render(
        context: Context,
        sizePx: Int,
        snake: List<SnakePoint>,
        direction: String,
        appleX: Int,
        appleY: Int,
        status: String
    ): Bitmap {
        val bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val p = Paint(Paint.ANTI_ALIAS_FLAG)
        // Cell width as a float, so integer division loses nothing; with sizePx 320 it is about
        // 22.86.
        val cs = sizePx.toFloat() / GS

        // Background dark grid
        p.color = Color.parseColor("#12121A")
        p.style = Paint.Style.FILL
        canvas.drawRect(0f, 0f, sizePx.toFloat(), sizePx.toFloat(), p)

        // Inner grid splits for texture
        p.color = Color.parseColor("#15FFFFFF")
        p.strokeWidth = 1f
        p.style = Paint.Style.STROKE
        // Runs from 1 to GS - 1, giving 13 interior lines each way; the outer border lines are not
        // drawn.
        for (i in 1 until GS) {
            val t = i * cs
            canvas.drawLine(t, 0f, t, sizePx.toFloat(), p)
            canvas.drawLine(0f, t, sizePx.toFloat(), t, p)
        }

        // Apple (glowing apple red)
        val ax = appleX * cs + cs / 2f
        val ay = appleY * cs + cs / 2f
        // FILL set here stays in force for all segment and eye drawing below.
        p.style = Paint.Style.FILL
        p.color = Color.parseColor("#33FF3B30") // soft glow
        canvas.drawCircle(ax, ay, cs * 0.45f, p)
        p.color = Color.parseColor("#CCFF3B30")
        canvas.drawCircle(ax, ay, cs * 0.28f, p)

        // Snake Segments
        val gap = cs * 0.18f
        val radius = cs * 0.15f
        snake.forEachIndexed { index, pt ->
            val left = pt.x * cs + gap
            val top = pt.y * cs + gap
            val right = (pt.x + 1) * cs - gap
            val bottom = (pt.y + 1) * cs - gap
            val rectF = RectF(left, top, right, bottom)
            // The first list element is treated as the head and gets a halo, a brighter fill and
            // eyes.
            if (index == 0) {
                p.color = Color.parseColor("#4000FFCC")
                // The halo grows by a fixed 2 px per side rather than by cell size. It is drawn
                // first so the opaque head covers its middle.
                canvas.drawRoundRect(RectF(left - 2f, top - 2f, right + 2f, bottom + 2f), radius, radius, p)
                p.color = Color.parseColor("#FF00FFCC")
                canvas.drawRoundRect(rectF, radius, radius, p)
                // Eyes
                p.color = Color.BLACK
                val eyeOff = cs * 0.12f
                val eyeSize = cs * 0.06f
                val cx = left + (right - left) / 2f
                val cy = top + (bottom - top) / 2f
                // Eyes sit 0.12 cells from the head center on the side named by direction; any
                // other string draws no eyes.
                when (direction) {
                    "UP" -> {
                        canvas.drawCircle(cx - eyeOff, cy - eyeOff, eyeSize, p)
                        canvas.drawCircle(cx + eyeOff, cy - eyeOff, eyeSize, p)
                    }
                    "DOWN" -> {
                        canvas.drawCircle(cx - eyeOff, cy + eyeOff, eyeSize, p)
                        canvas.drawCircle(cx + eyeOff, cy + eyeOff, eyeSize, p)
                    }
                    "LEFT" -> {
                        canvas.drawCircle(cx - eyeOff, cy - eyeOff, eyeSize, p)
                        canvas.drawCircle(cx - eyeOff, cy + eyeOff, eyeSize, p)
                    }
                    "RIGHT" -> {
                        canvas.drawCircle(cx + eyeOff, cy - eyeOff, eyeSize, p)
                        canvas.drawCircle(cx + eyeOff, cy + eyeOff, eyeSize, p)
                    }
                }
            } else {
                p.color = Color.parseColor("#E0FFFFFF")
                canvas.drawRoundRect(rectF, radius, radius, p)
            }
        }

        // Game Over / Pause text overlays
        if (status == "GAME_OVER") {
            p.style = Paint.Style.FILL
            p.color = Color.parseColor("#B02A0B0B")
            canvas.drawRect(0f, 0f, sizePx.toFloat(), sizePx.toFloat(), p)
            p.color = Color.WHITE
            // CENTER alignment makes sizePx / 2 the text's horizontal midpoint; the y values are
            // baselines at 48% and 62% of the height.
            p.textAlign = Paint.Align.CENTER
            p.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
            // Text size scales with the bitmap: 28.8 px for the title and 14.4 px for the hint at
            // sizePx 320.
            p.textSize = sizePx * 0.09f
            canvas.drawText("GAME OVER", sizePx / 2f, sizePx * 0.48f, p)
            p.textSize = sizePx * 0.045f
            p.color = Color.parseColor("#CCCCCC")
            p.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
            canvas.drawText("Tap Restart to Replay", sizePx / 2f, sizePx * 0.62f, p)
        } else if (status == "PAUSED") {
            p.style = Paint.Style.FILL
            p.color = Color.parseColor("#80000000")
            canvas.drawRect(0f, 0f, sizePx.toFloat(), sizePx.toFloat(), p)
            p.color = Color.WHITE
            p.textAlign = Paint.Align.CENTER
            p.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
            p.textSize = sizePx * 0.09f
            canvas.drawText("PAUSED", sizePx / 2f, sizePx * 0.48f, p)
            p.textSize = sizePx * 0.045f
            p.color = Color.parseColor("#CCCCCC")
            p.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
            canvas.drawText("Tap Board to Resume", sizePx / 2f, sizePx * 0.62f, p)
        }

        return bitmap
    }
}
