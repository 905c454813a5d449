package com.quarora.app.presentation.widgets.worldclock.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import kotlin.math.cos
import kotlin.math.sin

/**
 * Draws the small analog faces of the world clock Grid and Strip: a glass disc ringed in the
 * accent colour, hour ticks and hour hand in a white that [warmness] below 1 tints warmer, the
 * minute hand and the centre dot in the accent colour.
 */
object WorldClockAnalogRenderer {

    fun render(sizePx: Int, hour: Int, minute: Int, accentColor: Int, warmness: Float = 1f): Bitmap {
        val bmp = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val c = sizePx / 2f
        // A radius of 0.46 keeps the ring inside the bitmap. The stroke is 0.03 wide, so half of
        // it reaches out to 0.475 of the size, short of the 0.5 edge.
        val r = sizePx * 0.46f
        val tone = (255 * warmness.coerceIn(0f, 1f)).toInt()
        // Warmness 1 gives pure white (255, 255, 255). Warmness 0 gives (255, 127, 0). Values
        // outside 0..1 are clamped first.
        val white = Color.rgb(255, (255 + tone) / 2, tone)

        paint.style = Paint.Style.FILL
        paint.color = Color.argb(38, 255, 255, 255)
        canvas.drawCircle(c, c, r, paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = sizePx * 0.03f
        paint.color = accentColor
        canvas.drawCircle(c, c, r, paint)

        paint.strokeCap = Paint.Cap.ROUND
        paint.color = white
        for (i in 0 until 12) {
            // Angles run clockwise from twelve o'clock. x uses sin and y subtracts cos because
            // canvas y grows downward.
            val a = Math.toRadians(i * 30.0)
            // Ticks at 12, 3, 6 and 9 start further in and are drawn thicker.
            val inner = if (i % 3 == 0) r * 0.74f else r * 0.82f
            paint.strokeWidth = if (i % 3 == 0) sizePx * 0.025f else sizePx * 0.015f
            canvas.drawLine(c + inner * sin(a).toFloat(), c - inner * cos(a).toFloat(),
                c + r * 0.9f * sin(a).toFloat(), c - r * 0.9f * cos(a).toFloat(), paint)
        }

        // The hour hand moves on between the hours with the minutes (e.g. 3:30 points half way to 4).
        val hourAngle = Math.toRadians(((hour % 12) * 30 + minute * 0.5))
        paint.strokeWidth = sizePx * 0.05f
        canvas.drawLine(c, c, c + r * 0.5f * sin(hourAngle).toFloat(), c - r * 0.5f * cos(hourAngle).toFloat(), paint)
        // Each minute is 6 degrees, so the minute hand jumps a whole minute at a time.
        val minuteAngle = Math.toRadians(minute * 6.0)
        paint.strokeWidth = sizePx * 0.035f
        paint.color = accentColor
        canvas.drawLine(c, c, c + r * 0.75f * sin(minuteAngle).toFloat(), c - r * 0.75f * cos(minuteAngle).toFloat(), paint)
        // The centre dot is drawn last, so it covers the meeting point of both hands.
        paint.style = Paint.Style.FILL
        canvas.drawCircle(c, c, sizePx * 0.045f, paint)
        return bmp
    }
}
