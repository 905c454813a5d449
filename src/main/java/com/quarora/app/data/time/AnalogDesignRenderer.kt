/*
 * Paints a whole analog clock into a new square bitmap in fixed layers: the optional background, a
 * filled face for two designs, the design's ring or frame, ticks or numerals, the optional date
 * and digital time, and finally the hands and centre hub. All geometry scales from the bitmap
 * size. One Paint is reused throughout, with each layer setting the style, colour and width it
 * needs, so reordering steps can change how later layers draw.
 */
package com.quarora.app.data.time

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.quarora.app.core.util.PoppinsTypefaceHelper
import com.quarora.app.domain.model.ClockSnapshot
import kotlin.math.cos
import kotlin.math.sin

/**
 * Draws the analog clock faces of the analog designs: the ring in the ring colour with the
 * design's markers, the optional ticks or numerals, date and background, and, when the hands are
 * not live on an AnalogClock view, the hands at [time].
 */
object AnalogDesignRenderer {

    /**
     * XII sits at index 0, matching the 30° steps of the numeral loop.
     */
    private val ROMAN = listOf("XII", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X", "XI")

    /**
     * [showSecondHand] draws the hands into the face (static designs); [seconds] adds the second
     * hand to them. [dateFormat]: 0 day + date, 1 date, 2 day. [backgroundStyle]: 0 rounded
     * square, 1 capsule, 2 circle.
     */
    fun render(
        sizePx: Int,
        time: ClockSnapshot,
        design: Int,
        seconds: Boolean = true,
        showSecondHand: Boolean = true,
        context: Context? = null,
        ringColorArgb: Int = Color.LTGRAY,
        handScale: Float = 1f,
        showDate: Boolean = false,
        showTicks: Boolean = true,
        dateFormat: Int = 0,
        showBackground: Boolean = false,
        backgroundStyle: Int = 0,
    ): Bitmap {
        val bmp = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
        val cv = Canvas(bmp)
        val s = sizePx.toFloat()
        val c = s / 2f
        // The ring radius leaves 6 % of the size as a margin on each side for the stroke and
        // background.
        val r = s * 0.44f
        val p = Paint(Paint.ANTI_ALIAS_FLAG)
        val amber = 0xFFFFB300.toInt()
        val violet = 0xFF9C4DFF.toInt()
        // Converts a radius and a clock angle to canvas coordinates. 0° is 12 o'clock and angles
        // run clockwise, because cos is subtracted on a canvas whose y grows downward; for
        // example, 90° gives (c + radius, c), the 3 o'clock point.
        val point = { radius: Float, deg: Float -> Pair(c + radius * sin(Math.toRadians(deg.toDouble())).toFloat(), c - radius * cos(Math.toRadians(deg.toDouble())).toFloat()) }

        if (showBackground) {
            p.color = 0x661A1A24
            // Style 2 is a full circle, style 1 a capsule whose corner radius is half the side,
            // and any other value a square with corners 14 % of the side.
            if (backgroundStyle == 2) cv.drawCircle(c, c, s / 2f, p)
            else cv.drawRoundRect(RectF(0f, 0f, s, s), if (backgroundStyle == 1) s / 2f else s * 0.14f, if (backgroundStyle == 1) s / 2f else s * 0.14f, p)
        }
        // Midnight Date has a dark face, Solar Burst a warm one.
        if (design == 8 || design == 17) {
            p.color = if (design == 8) 0xFF0B0B16.toInt() else 0x33FFB300
            // A filled disc at the ring radius, drawn under the ring and markers that follow.
            cv.drawCircle(c, c, r, p)
        }

        // Ring (or the design's frame) in the ring colour.
        p.style = Paint.Style.STROKE
        // The stroke is 2.8 % of the size and is shared by every ring style below unless a branch
        // changes it.
        p.strokeWidth = s * 0.028f
        p.color = ringColorArgb
        val box = RectF(c - r, c - r, c + r, c + r)
        when (design) {
            // Designs 2 and 12 get a rounded square frame instead of a circle.
            2, 12 -> cv.drawRoundRect(box, s * 0.12f, s * 0.12f, p)
            // Draws four corner brackets: k 0 and 2 sit on the left edge, 1 and 3 on the right,
            // and 0 and 1 at the top. Each arm is 0.4 r long and points inward along its edge.
            11 -> for (k in 0 until 4) {
                val x = if (k % 2 == 0) box.left else box.right
                val y = if (k < 2) box.top else box.bottom
                val dx = if (k % 2 == 0) r * 0.4f else -r * 0.4f
                val dy = if (k < 2) r * 0.4f else -r * 0.4f
                cv.drawLine(x, y, x + dx, y, p)
                cv.drawLine(x, y, x, y + dy, p)
            }
            4 -> {
                p.style = Paint.Style.FILL
                // Draws 60 dots around the ring; every fifth, at the hour positions, has twice the
                // radius of the rest.
                for (i in 0 until 60) point(r, i * 6f).let { (x, y) -> cv.drawCircle(x, y, s * (if (i % 5 == 0) 0.014f else 0.007f), p) }
                p.style = Paint.Style.STROKE
            }
            5 -> {
                // Canvas arcs start at 3 o'clock and sweep clockwise, unlike point(). This arc
                // spans 120° to 320°, and the amber arc, inset by 5 % of the size, spans −40° to
                // 110°.
                cv.drawArc(box, 120f, 200f, false, p)
                p.color = amber
                cv.drawArc(RectF(box.left + s * 0.05f, box.top + s * 0.05f, box.right - s * 0.05f, box.bottom - s * 0.05f), -40f, 150f, false, p)
                p.color = ringColorArgb
            }
            9 -> for (k in 1..3) {
                // Draws rings at a third, two thirds and the full radius, fading through alpha
                // 255, 185 and 115. That alpha stays on the paint until a later colour assignment
                // replaces it.
                p.alpha = 255 - (k - 1) * 70
                cv.drawCircle(c, c, r * k / 3f, p)
            }
            14 -> {
                p.style = Paint.Style.FILL
                p.color = 0x55FFFFFF
                // A 15 × 15 grid of dots spaced a sixteenth of the size apart. Each dot's radius
                // grows with its distance from the centre as a share of r, so the centre dot has
                // radius 0; dots at or beyond the ring are skipped.
                val step = s / 16f
                for (i in 1 until 16) for (j in 1 until 16) {
                    val d = kotlin.math.hypot(i * step - c, j * step - c) / r
                    if (d < 1f) cv.drawCircle(i * step, j * step, step * 0.32f * d, p)
                }
                p.style = Paint.Style.STROKE
                p.color = ringColorArgb
                cv.drawCircle(c, c, r, p)
                p.color = 0xFFFF3B30.toInt()
                // A red arc over the top of the face, from 12 o'clock clockwise to 4 o'clock.
                cv.drawArc(box, -90f, 120f, false, p)
                p.color = ringColorArgb
            }
            15 -> {
                cv.drawCircle(c, c, r, p)
                p.style = Paint.Style.FILL
                p.color = 0x559C4DFF
                // A translucent violet disc offset up and to the right by 0.45 r on each axis.
                cv.drawCircle(c + r * 0.45f, c - r * 0.45f, r * 0.22f, p)
                p.style = Paint.Style.STROKE
                p.color = ringColorArgb
            }
            17 -> {
                cv.drawCircle(c, c, r, p)
                // Draws 24 rays, one every 15°, between 0.72 r and 0.92 r.
                for (i in 0 until 24) {
                    val (x1, y1) = point(r * 0.72f, i * 15f)
                    val (x2, y2) = point(r * 0.92f, i * 15f)
                    cv.drawLine(x1, y1, x2, y2, p)
                }
            }
            18 -> {
                // Two circles of radius 0.76 r, shifted 0.22 r left and right so they overlap in
                // the middle; the right one is amber.
                cv.drawCircle(c - r * 0.22f, c, r * 0.76f, p)
                p.color = amber
                cv.drawCircle(c + r * 0.22f, c, r * 0.76f, p)
                p.color = ringColorArgb
            }
            20 -> {
                // The outer arc runs from 200° to 70° past the 3 o'clock start, and the violet
                // arc, inset by 6 % of the size, runs from 20° to 250°.
                cv.drawArc(box, 200f, 230f, false, p)
                p.color = violet
                cv.drawArc(RectF(box.left + s * 0.06f, box.top + s * 0.06f, box.right - s * 0.06f, box.bottom - s * 0.06f), 20f, 230f, false, p)
                p.color = ringColorArgb
            }
            else -> cv.drawCircle(c, c, r, p)
        }

        // Ticks, batons or numerals (the "Show numbers" switch).
        p.typeface = PoppinsTypefaceHelper.get(context, true)
        // Centred alignment also holds for the date and digital time drawn later.
        p.textAlign = Paint.Align.CENTER
        // Designs 4, 6 and 8 get no ticks or numerals even when showTicks is on; design 4 already
        // has its dot markers.
        if (showTicks && design != 4 && design != 6 && design != 8) {
            when (design) {
                7, 10, 12 -> {
                    p.style = Paint.Style.FILL
                    p.color = Color.WHITE
                    // Design 10 labels all twelve hours in Roman numerals at 0.8 r. Designs 7 and
                    // 12 show only 12, 3, 6 and 9 in larger text at 0.7 r, with empty strings
                    // holding the other slots so index × 30° stays correct.
                    val labels = if (design == 10) ROMAN else listOf("12", "", "", "3", "", "", "6", "", "", "9", "", "")
                    p.textSize = if (design == 10) s * 0.075f else s * 0.16f
                    labels.forEachIndexed { i, label ->
                        val (x, y) = point(if (design == 10) r * 0.8f else r * 0.7f, i * 30f)
                        // ascent is negative and descent positive, so subtracting half their sum
                        // moves the baseline down to centre the glyphs vertically on the point.
                        if (label.isNotEmpty()) cv.drawText(label, x, y - (p.ascent() + p.descent()) / 2f, p)
                    }
                }
                1 -> {
                    // Twelve thick batons from 0.72 r to 0.9 r, drawn in the ring colour because
                    // this branch keeps the colour set for the ring.
                    p.strokeWidth = s * 0.035f
                    for (i in 0 until 12) {
                        val (x1, y1) = point(r * 0.72f, i * 30f)
                        val (x2, y2) = point(r * 0.9f, i * 30f)
                        cv.drawLine(x1, y1, x2, y2, p)
                    }
                }
                else -> {
                    p.color = Color.WHITE
                    for (i in 0 until 60) {
                        // Hour ticks start further in (0.84 r against 0.9 r) and are almost three
                        // times as thick; all ticks end at 0.95 r.
                        p.strokeWidth = if (i % 5 == 0) s * 0.014f else s * 0.005f
                        val (x1, y1) = point(if (i % 5 == 0) r * 0.84f else r * 0.9f, i * 6f)
                        val (x2, y2) = point(r * 0.95f, i * 6f)
                        cv.drawLine(x1, y1, x2, y2, p)
                    }
                }
            }
        }

        p.style = Paint.Style.FILL
        if (showDate) {
            // Uses three letters of the locale's day name, upper-cased, so "Monday" gives "MON".
            // Any dateFormat other than 1 or 2 falls back to both parts, such as "MON 14".
            val day = time.dayOfWeek.take(3).uppercase()
            val text = when (dateFormat) {
                1 -> time.dayOfMonth.toString()
                2 -> day
                else -> "$day ${time.dayOfMonth}"
            }
            p.color = Color.WHITE
            p.textSize = s * 0.07f
            // The baseline sits half the radius below the centre.
            cv.drawText(text, c, c + r * 0.5f, p)
        }
        // Purple Eclipse carries a small digital time.
        if (design == 20) {
            p.color = Color.WHITE
            p.textSize = s * 0.08f
            // Shows 12-hour time with a two-digit minute, such as 9:05, 0.35 r above the centre.
            cv.drawText("%d:%02d".format(time.hour12, time.minute), c, c - r * 0.35f, p)
        }

        if (showSecondHand) {
            p.style = Paint.Style.STROKE
            p.strokeCap = Paint.Cap.ROUND
            // Each hand is a round-capped line from the centre; its length scales with handScale
            // but its width does not.
            val hand = { deg: Float, length: Float, width: Float, color: Int ->
                val (x, y) = point(length * handScale, deg)
                p.strokeWidth = width
                p.color = color
                cv.drawLine(c, c, x, y, p)
            }
            val handColor = if (design == 18) amber else Color.WHITE
            // The hour angle includes the minute share: 3:30 gives (3 + 0.5) × 30 = 105°, and an
            // hour12 of 12 becomes 0 through % 12.
            hand((time.hour12 % 12 + time.minute / 60f) * 30f, r * 0.5f, s * 0.035f, handColor)
            // The minute angle moves with the seconds: 30 min 30 s gives 30.5 × 6 = 183°. Design
            // 15 draws this hand in violet.
            hand((time.minute + time.second / 60f) * 6f, r * 0.75f, s * 0.025f, if (design == 15) violet else handColor)
            // The second hand jumps in whole 6° steps and is drawn in the ring colour.
            if (seconds) hand(time.second * 6f, r * 0.85f, s * 0.01f, ringColorArgb)
            p.style = Paint.Style.FILL
            p.color = ringColorArgb
            // A hub disc drawn over the roots of the hands.
            cv.drawCircle(c, c, s * 0.025f, p)
        }
        return bmp
    }
}
