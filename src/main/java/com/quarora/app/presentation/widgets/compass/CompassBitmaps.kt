/*
 * Draws compass faces into new bitmaps from a heading in degrees, with one public function per
 * style. Each face creates an ARGB_8888 bitmap, a Canvas over it and one anti-aliased Paint. It
 * hands that Paint to the private helpers, which overwrite its style, color, text size and
 * alignment, so every step sets the fields it needs before drawing. Readouts wrap any float
 * heading into 0..359, and cardinalFor maps it to one of eight labels. Round dials turn the canvas
 * or a needle by the negated heading. Strip layouts place ticks at their offset from the heading
 * times a pixels-per-degree scale and skip those that fall outside the strip.
 */
package com.quarora.app.presentation.widgets.compass

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import com.quarora.app.core.util.PoppinsTypefaceHelper
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Compass face bitmap renderer.
 *
 * Text uses Poppins Light, loaded through [PoppinsTypefaceHelper].
 *
 * The default accent is red (#EF4444) and can be overridden with a tint color; text itself is white.
 */
object CompassBitmaps {

    private val TEXT_PRIMARY = Color.WHITE
    /**
     * Accent used whenever a face's tintColor is null; it colors N labels, pointers, filled ring
     * segments and the current-direction highlight.
     */
    private val RED_ACCENT = Color.parseColor("#EF4444")
    /**
     * Softer text color for degree numbers, ordinal labels and the N/A message.
     */
    private val TEXT_SECONDARY = Color.parseColor("#E5E7EB")
    /**
     * Eight labels in clockwise order, 45° apart, starting at north; cardinalFor relies on index i
     * standing for a heading of i × 45°.
     */
    private val CARDINALS = arrayOf("N", "NE", "E", "SE", "S", "SW", "W", "NW")

    /** Map a heading (degrees) to its nearest 8-point cardinal label. */
    private fun cardinalFor(headingDeg: Float): String {
        // Adding half a sector (22.5°) before dividing by 45 rounds to the nearest label, and
        // floor rather than toInt keeps negative headings in the right sector. Example: 350° gives
        // floor(372.5 / 45) = 8, which wraps to N. A heading of exactly 22.5° lands on NE, so
        // boundaries go to the next label clockwise.
        val i = floor(((headingDeg + 22.5f) / 45f)).toInt()
        // Kotlin's % keeps the sign of the dividend, so adding 8 and taking % 8 again maps any
        // index, negative or past 7, into 0..7. Example: -30° gives i = floor(-7.5 / 45) = -1, and
        // ((-1 % 8) + 8) % 8 = 7, which is NW.
        val idx = ((i % 8) + 8) % 8
        return CARDINALS[idx]
    }

    /**
     * Places upright text with its visual center at radius from (cx, cy) along a compass angle: 0°
     * is straight up and angles grow clockwise, because subtracting 90° moves the math convention
     * onto a screen whose y axis grows downward. The glyphs turn only if the canvas itself is
     * rotated. It sets paint.color as a side effect, so later drawing must set its own color
     * again.
     */
    private fun Canvas.drawRotatedText(
        paint: Paint,
        text: String,
        angleDeg: Double,
        cx: Float,
        cy: Float,
        radius: Float,
        textColor: Int
    ) {
        val rad = Math.toRadians(angleDeg - 90)
        val tx = cx + (radius * cos(rad)).toFloat()
        // Ascent is negative and descent positive, so half their sum is the offset from the
        // baseline to the text's vertical middle; subtracting it centers the glyphs on the point
        // instead of resting them on it.
        val ty = cy + (radius * sin(rad)).toFloat() -
            ((paint.descent() + paint.ascent()) / 2f)
        paint.color = textColor
        drawText(text, tx, ty, paint)
    }

    /**
     * Draws the rounded heading in large white text with the nearest cardinal label below it, both
     * centered on cx. The two scales are text heights as fractions of size. The cardinal line is
     * pushed down by 0.65 of the degree scale, so the gap between the lines follows whatever
     * scales a caller passes.
     */
    private fun drawCenteredDigitalHeading(
        canvas: Canvas,
        paint: Paint,
        cx: Float,
        cy: Float,
        size: Float,
        heading: Float,
        context: Context?,
        degreeTextScale: Float = 0.180f,
        cardinalTextScale: Float = 0.090f
    ) {
        val light = PoppinsTypefaceHelper.getByWeight(context, "light")
        // Wraps before rounding, then takes % 360 once more so that a value rounding up to 360
        // shows as 0. Example: -10.4 → 349.6 → 350; 359.6 → 719.6 → 720 → 0.
        val degrees = (((heading % 360f) + 360f).roundToInt() % 360)

        paint.style = Paint.Style.FILL
        paint.typeface = light
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = size * degreeTextScale
        paint.color = Color.WHITE

        // Centered vertically on cy, then nudged up by 1% of size.
        canvas.drawText(
            "${degrees}°",
            cx,
            cy - size * 0.010f - (paint.descent() + paint.ascent()) / 2f,
            paint
        )

        paint.textSize = size * cardinalTextScale
        // White with partial alpha, so the cardinal line reads dimmer than the degrees above it.
        paint.color = Color.parseColor("#D9FFFFFF")

        canvas.drawText(
            cardinalFor(heading),
            cx,
            cy + size * (degreeTextScale * 0.65f) -
                (paint.descent() + paint.ascent()) / 2f,
            paint
        )
    }

    /**
     * Draws a block of 16 dots: rows and columns take offsets of -1, 0, 1 and 2 times gap from the
     * given point. horizonCompass calls it once on each side of its readout.
     */
    private fun drawDottedGrid(
        canvas: Canvas,
        paint: Paint,
        centerX: Float,
        centerY: Float,
        size: Float
    ) {
        paint.style = Paint.Style.FILL
        paint.color = Color.parseColor("#D1D5DB")

        val dotRadius = size * 0.010f
        val gap = size * 0.034f

        for (row in -1 until 3) {
            for (col in -1 until 3) {
                canvas.drawCircle(
                    centerX + col * gap,
                    centerY + row * gap,
                    dotRadius,
                    paint
                )
            }
        }
    }

    /**
     * Fills a fixed arrowhead above the center. The tip sits at 96% of radius, the shoulders at
     * 70% are spread by arrowHalfWidth on each side, and a point slightly below the shoulders cuts
     * a V into the base. classicCompass calls it after canvas.restore, so it never turns with the
     * dial.
     */
    private fun drawRedPointerArrow(
        canvas: Canvas,
        paint: Paint,
        cx: Float,
        cy: Float,
        radius: Float,
        size: Float,
        arrowColor: Int
    ) {
        paint.style = Paint.Style.FILL
        paint.color = arrowColor

        val arrowHalfWidth = size * 0.050f
        val shoulderY = cy - radius * 0.70f

        val arrow = Path().apply {
            moveTo(cx, cy - radius * 0.960f)
            lineTo(cx + arrowHalfWidth, shoulderY)
            lineTo(cx, shoulderY + size * 0.018f)
            lineTo(cx - arrowHalfWidth, shoulderY)
            close()
        }

        canvas.drawPath(arrow, paint)
    }

    // ---------------------------------------------------------------------------------------
    // 1) classicCompass — rotating 5° tick ring with N/E/S/W, fixed pointer, centered readout.
    // ---------------------------------------------------------------------------------------
    fun classicCompass(
        size: Int,
        headingDeg: Float,
        tintColor: Int? = null,
        context: Context? = null
    ): Bitmap {
        // ARGB_8888 bitmaps start fully transparent, so anything not painted stays see-through and
        // the face can sit over any background.
        val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        val cx = size / 2f
        val cy = size / 2f
        // Just under half the side, so the round tick caps ending at 0.99r stay inside the bitmap:
        // 0.99 × 0.485 = 0.48 of size, plus half of a 0.016 stroke gives 0.488.
        val r = size * 0.485f
        val arcColor = tintColor ?: RED_ACCENT

        val boldTf = PoppinsTypefaceHelper.getByWeight(context, "light")

        // Rotate the tick ring and N/E/S/W labels with the heading.
        canvas.save()
        // Turning by -headingDeg around the center brings the mark for the current heading to the
        // top, under the fixed pointer. Example: heading 90 turns the dial 90° counterclockwise,
        // so E, drawn at 90°, ends up at the top. Everything up to canvas.restore() turns with it,
        // the label glyphs included.
        canvas.rotate(-headingDeg, cx, cy)

        paint.strokeCap = Paint.Cap.ROUND
        // 72 ticks, 5° apart. The 4 multiples of 90° are major (longest, thick, white), the 4
        // other multiples of 45° are medium length, and the remaining 64 are short grey ticks; all
        // end at 0.99r.
        for (tick in 0 until 72) {
            val deg = tick * 5f
            // tick * 5f is always a whole number, so comparing the float remainder with 0f is
            // exact.
            val isMajor = (deg % 90f) == 0f
            val isMid = !isMajor && (deg % 45f) == 0f
            val angle = Math.toRadians(deg - 90.0)
            val start = if (isMajor) r * 0.78f else if (isMid) r * 0.85f else r * 0.90f
            val end = r * 0.99f
            paint.strokeWidth = if (isMajor) size * 0.016f else size * 0.008f
            paint.color = if (isMajor) TEXT_PRIMARY else Color.parseColor("#CCCCCC")
            canvas.drawLine(
                cx + (start * cos(angle)).toFloat(),
                cy + (start * sin(angle)).toFloat(),
                cx + (end * cos(angle)).toFloat(),
                cy + (end * sin(angle)).toFloat(),
                paint
            )
        }

        // drawLine ignores the style, but text uses it, so FILL is set before the labels.
        paint.style = Paint.Style.FILL
        paint.typeface = boldTf
        paint.textSize = size * 0.085f
        paint.textAlign = Paint.Align.CENTER
        val labelR = r * 0.64f
        // N takes the accent and the other three stay white; labels sit at 64% of the radius,
        // inside the longest ticks, which start at 78%.
        canvas.drawRotatedText(paint, "N", 0.0, cx, cy, labelR, arcColor)
        canvas.drawRotatedText(paint, "E", 90.0, cx, cy, labelR, TEXT_PRIMARY)
        canvas.drawRotatedText(paint, "S", 180.0, cx, cy, labelR, TEXT_PRIMARY)
        canvas.drawRotatedText(paint, "W", 270.0, cx, cy, labelR, TEXT_PRIMARY)

        // Returns to the unrotated state saved above, so the pointer and readout drawn after this
        // stay upright.
        canvas.restore()

        // Fixed red top pointer remains visible while the dial rotates underneath.
        drawRedPointerArrow(canvas, paint, cx, cy, r, size.toFloat(), arcColor)

        // Uses smaller scales than the helper's defaults, so the readout fits inside the 64% label
        // ring.
        drawCenteredDigitalHeading(
            canvas = canvas,
            paint = paint,
            cx = cx,
            cy = cy,
            size = size.toFloat(),
            heading = headingDeg,
            context = context,
            degreeTextScale = 0.150f,
            cardinalTextScale = 0.080f
        )

        return bmp
    }

    // ---------------------------------------------------------------------------------------
    // 2) squareDial — alias for classicCompass
    // ---------------------------------------------------------------------------------------
    fun squareDial(
        size: Int,
        headingDeg: Float,
        tintColor: Int? = null,
        context: Context? = null
    ): Bitmap {
        return classicCompass(size, headingDeg, tintColor, context)
    }

    // ---------------------------------------------------------------------------------------
    // 3) digitalFace — alias for needleCompass
    // ---------------------------------------------------------------------------------------
    fun digitalFace(
        size: Int,
        headingDeg: Float = 0f,
        tintColor: Int? = null,
        context: Context? = null
    ): Bitmap {
        // headingDeg defaults to 0 here, although needleCompass needs it passed.
        return needleCompass(
            size = size,
            headingDeg = headingDeg,
            tintColor = tintColor,
            context = context
        )
    }

    // ---------------------------------------------------------------------------------------
    // 4) horizonCompass — sliding horizon strip, fixed N pointer, centered digital readout.
    // ---------------------------------------------------------------------------------------
    fun horizonCompass(
        size: Int,
        headingDeg: Float,
        tintColor: Int? = null,
        context: Context? = null
    ): Bitmap {
        val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        val cx = size / 2f
        val cy = size / 2f
        val sizeF = size.toFloat()
        val arcColor = tintColor ?: RED_ACCENT
        val boldTf = PoppinsTypefaceHelper.getByWeight(context, "light")

        // A fixed vertical accent line from 0.36 to 0.16 of size above the center. The strip line
        // at 0.20 crosses it, so it marks where the current heading sits on the strip.
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = sizeF * 0.014f
        paint.color = arcColor
        val pointerBottom = cy - sizeF * 0.36f
        val pointerTop = cy - sizeF * 0.16f
        canvas.drawLine(cx, pointerBottom, cx, pointerTop, paint)

        paint.style = Paint.Style.FILL
        paint.typeface = boldTf
        paint.textSize = sizeF * 0.060f
        paint.textAlign = Paint.Align.CENTER
        // Fixed text above the pointer; it does not move with the heading.
        canvas.drawText("N", cx, pointerBottom - sizeF * 0.020f, paint)

        val stripCenterY = cy - sizeF * 0.20f
        // Side margin that bounds both the strip line and the range in which ticks are drawn.
        val padX = sizeF * 0.030f

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = sizeF * 0.007f
        paint.color = Color.parseColor("#A0FFFFFF")
        canvas.drawLine(padX, stripCenterY, sizeF - padX, stripCenterY, paint)

        // The strip leaves 0.5 - 0.03 = 0.47 of size on each side of center, so about 0.47 /
        // 0.0062 ≈ 75° of heading shows each way; ticks farther out are dropped by the px check
        // below.
        val pixelsPerDeg = sizeF * 0.0062f
        // The first % leaves a value in (-360, 360) with the sign of the heading; adding 360 and
        // taking % again yields [0, 360). Example: -30 → 330.
        val headingNormalized = ((headingDeg % 360f) + 360f) % 360f
        paint.style = Paint.Style.FILL
        paint.typeface = boldTf
        paint.textSize = sizeF * 0.044f

        // Ticks are placed at absolute multiples of 5°, starting from the multiple of 5 at or below
        // the heading, and shifted by their offset from the heading so they slide with it.
        val tickBase = floor(headingNormalized / 5f) * 5f
        // Offsets from -180 to 180 in steps of 5 give 73 candidate ticks. Example: heading 47.3
        // gives tickBase 45; offset 0 is the 45° tick, drawn 2.3 × pixelsPerDeg left of center,
        // and offset 5 is the 50° tick, 2.7 × pixelsPerDeg to the right.
        var deg = -180
        while (deg <= 180) {
            // Adding 360 before % keeps absoluteDeg in [0, 360) for negative offsets. Example:
            // tickBase 10 and deg -15 give 355.
            val absoluteDeg = ((tickBase + deg + 360f) % 360f)
            val px = cx + (tickBase + deg - headingNormalized) * pixelsPerDeg
            if (px in padX..(sizeF - padX)) {
                // Multiples of 30° get long ticks and a number, other multiples of 15° get medium
                // ticks, and the rest are short. absoluteDeg is always a whole float, so the
                // remainder checks are exact.
                val major = (absoluteDeg % 30f) == 0f
                val tickLen = when {
                    major -> sizeF * 0.045f
                    (absoluteDeg % 15f) == 0f -> sizeF * 0.030f
                    else -> sizeF * 0.020f
                }

                paint.color = if (major) TEXT_PRIMARY else Color.parseColor("#CCCCCC")
                paint.strokeWidth = if (major) sizeF * 0.008f else sizeF * 0.004f
                canvas.drawLine(px, stripCenterY, px, stripCenterY + tickLen, paint)

                if (major) {
                    // absoluteDeg holds a whole number, so toInt drops nothing and the label reads
                    // 0, 30, 60 and so on below the tick.
                    val label = absoluteDeg.toInt().toString()
                    paint.style = Paint.Style.FILL
                    paint.color = TEXT_SECONDARY
                    canvas.drawText(label, px, stripCenterY + tickLen + sizeF * 0.048f, paint)
                }
            }
            deg += 5
        }

        // Local pairing of a direction in degrees with its text; it exists only inside this
        // function.
        data class Label(val degrees: Int, val text: String)

        val labels = arrayOf(
            Label(0, "N"),
            Label(45, "NE"),
            Label(90, "E"),
            Label(135, "SE"),
            Label(180, "S"),
            Label(225, "SW"),
            Label(270, "W"),
            Label(315, "NW")
        )

        for (label in labels) {
            /**
             * With the heading in [0, 360), the difference lies in (-360, 315], and one correction
             * brings it into [-180, 180]. Example: heading 350 and N (0) give -350 + 360 = 10, so
             * N is drawn 10 × pixelsPerDeg right of center.
             */
            var delta = (label.degrees - headingNormalized) % 360f
            if (delta > 180f) delta -= 360f
            if (delta < -180f) delta += 360f

            val px = cx + delta * pixelsPerDeg
            /**
             * The label window, from 5% to 95% of size, is slightly wider than the tick window set
             * by padX.
             */
            if (px in (sizeF * 0.05f)..(sizeF * 0.95f)) {
                paint.color = if (label.text == "N") arcColor else TEXT_PRIMARY
                // Set on each pass because the tick labels above used the smaller 0.044 size.
                paint.textSize = sizeF * 0.052f
                canvas.drawText(label.text, px, stripCenterY - sizeF * 0.028f, paint)
            }
        }

        // The readout sits 0.15 of size below the center, under the strip, and the dot grids flank
        // it at the same height.
        val digitalY = cy + sizeF * 0.150f
        drawCenteredDigitalHeading(
            canvas = canvas,
            paint = paint,
            cx = cx,
            cy = digitalY,
            size = sizeF,
            heading = headingDeg,
            context = context,
            degreeTextScale = 0.160f,
            cardinalTextScale = 0.085f
        )

        val gridOffsetX = sizeF * 0.330f
        drawDottedGrid(canvas, paint, cx - gridOffsetX, digitalY, sizeF)
        drawDottedGrid(canvas, paint, cx + gridOffsetX, digitalY, sizeF)

        return bmp
    }

    // ---------------------------------------------------------------------------------------
    // 5) modernArcCompass — fixed 0° pointer, 60-segment ring filled up to the heading, centered readout.
    // ---------------------------------------------------------------------------------------
    fun modernArcCompass(
        size: Int,
        headingDeg: Float,
        tintColor: Int? = null,
        context: Context? = null
    ): Bitmap {
        val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        val cx = size / 2f
        val cy = size / 2f
        // Base radius from which the ring, pointer and labels all scale.
        val dotRadius = size * 0.40f
        val arcColor = tintColor ?: RED_ACCENT
        val textColor = TEXT_PRIMARY

        val boldTf = PoppinsTypefaceHelper.getByWeight(context, "light")

        paint.style = Paint.Style.FILL
        paint.color = arcColor
        val triHalf = size * 0.028f
        val triTop = cy - dotRadius * 1.05f
        val triBase = cy - dotRadius * 1.18f
        // A fixed triangle at the top of the ring: its apex at 1.05 R and its base at 1.18 R make
        // it point inward at the 0° segment.
        val pointer = Path().apply {
            moveTo(cx, triTop)
            lineTo(cx - triHalf, triBase)
            lineTo(cx + triHalf, triBase)
            close()
        }
        canvas.drawPath(pointer, paint)

        val rotation = ((headingDeg % 360f) + 360f) % 360f
        val dotCount = 60
        paint.strokeCap = Paint.Cap.ROUND
        // 60 segments, 6° apart, on a dial that does not rotate. A segment takes the accent when
        // its angle is at or below the wrapped heading. Example: heading 95 fills 0, 6, …, 90,
        // which is 16 segments. Segment 0 is always filled because rotation is never negative.
        for (i in 0 until dotCount) {
            val angleDeg = (360f / dotCount) * i
            val angleRad = Math.toRadians(angleDeg - 90.0)
            val isPassed = angleDeg <= rotation
            val color = if (isPassed) arcColor else Color.parseColor("#80FFFFFF")
            paint.strokeWidth = size * 0.014f
            paint.color = color
            // Each segment runs radially from 0.88 R to 1.02 R, straddling the dot radius.
            val outer = dotRadius * 0.88f
            val inner = dotRadius * 1.02f
            canvas.drawLine(
                cx + (outer * cos(angleRad)).toFloat(),
                cy + (outer * sin(angleRad)).toFloat(),
                cx + (inner * cos(angleRad)).toFloat(),
                cy + (inner * sin(angleRad)).toFloat(),
                paint
            )
        }

        paint.style = Paint.Style.FILL
        paint.typeface = boldTf
        paint.textSize = size * 0.044f
        paint.textAlign = Paint.Align.CENTER
        // Degree numbers every 45° just outside the ring, at the same radius as the pointer's
        // base.
        val majors = arrayOf(
            0 to "0", 45 to "45", 90 to "90", 135 to "135",
            180 to "180", 225 to "225", 270 to "270", 315 to "315"
        )
        val labelR = dotRadius * 1.18f
        for ((deg, label) in majors) {
            canvas.drawRotatedText(paint, label, deg.toDouble(), cx, cy, labelR, TEXT_SECONDARY)
        }

        // Cardinal letters sit well inside the ring at 0.66 R, with N in the accent.
        val innerLabelR = dotRadius * 0.66f
        paint.textSize = size * 0.085f
        canvas.drawRotatedText(paint, "N", 0.0, cx, cy, innerLabelR, arcColor)
        canvas.drawRotatedText(paint, "E", 90.0, cx, cy, innerLabelR, textColor)
        canvas.drawRotatedText(paint, "S", 180.0, cx, cy, innerLabelR, textColor)
        canvas.drawRotatedText(paint, "W", 270.0, cx, cy, innerLabelR, textColor)

        drawCenteredDigitalHeading(
            canvas = canvas,
            paint = paint,
            cx = cx,
            cy = cy,
            size = size.toFloat(),
            heading = headingDeg,
            context = context,
            degreeTextScale = 0.150f,
            cardinalTextScale = 0.080f
        )

        return bmp
    }

    // ---------------------------------------------------------------------------------------
    // 6) unavailable — bold upright "N/A" label (sensor not present).
    // ---------------------------------------------------------------------------------------
    fun unavailable(size: Int, round: Boolean, tintColor: Int? = null): Bitmap {
        val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        val cx = size / 2f
        val cy = size / 2f

        // Draws only the centered text on an otherwise transparent bitmap, scaled to 11% of the
        // side.
        paint.style = Paint.Style.FILL
        paint.color = TEXT_SECONDARY
        paint.typeface = Typeface.DEFAULT_BOLD
        paint.textSize = size * 0.11f
        paint.textAlign = Paint.Align.CENTER
        val textY = cy - ((paint.descent() + paint.ascent()) / 2f)
        canvas.drawText("N/A", cx, textY, paint)

        return bmp
    }

    // ---------------------------------------------------------------------------------------
    // 7) navigationHud — wide layout: heading readout, half-dial radar, ruler, magnetic/accuracy panel.
    // ---------------------------------------------------------------------------------------
    fun navigationHud(
        sizeWidth: Int = 800,
        sizeHeight: Int = 400,
        headingDeg: Float,
        tintColor: Int? = null,
        context: Context? = null
    ): Bitmap {
        val bmp = Bitmap.createBitmap(sizeWidth, sizeHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        val w = sizeWidth.toFloat()
        val h = sizeHeight.toFloat()

        val mintColor = tintColor ?: RED_ACCENT
        val boldTf = PoppinsTypefaceHelper.getByWeight(context, "light")

        // Left margin shared by the caption, the value and the cardinal text of the left column.
        val leftPadding = w * 0.06f

        // Same wrap-then-round as the readout helper, so 359.6 shows as 0.
        val roundedDeg = ((headingDeg % 360f) + 360f).roundToInt() % 360

        paint.style = Paint.Style.FILL
        paint.typeface = boldTf
        paint.textAlign = Paint.Align.LEFT
        paint.textSize = h * 0.065f
        paint.color = Color.parseColor("#90FFFFFF")
        // The left column stacks the caption, the rounded degrees and the cardinal label on
        // baselines at 24%, 50% and 68% of the height.
        canvas.drawText("HEADING", leftPadding, h * 0.24f, paint)

        paint.textSize = h * 0.22f
        paint.color = TEXT_PRIMARY
        canvas.drawText("$roundedDeg°", leftPadding, h * 0.50f, paint)

        paint.textSize = h * 0.14f
        paint.color = mintColor
        canvas.drawText(cardinalFor(headingDeg), leftPadding, h * 0.68f, paint)

        // With its center at 0.85 h and a radius of 0.40 h, the top of the arc lies at 0.45 h;
        // only its upper half is drawn.
        val radarR = h * 0.40f
        val radarCenterY = h * 0.85f
        val radarCenterX = w * 0.51f

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = h * 0.007f
        paint.color = Color.parseColor("#80FFFFFF")
        // Android arc angles start at 3 o'clock and grow clockwise, so a start of 180 with a sweep
        // of 180 draws the top half, from 9 o'clock through 12 to 3.
        canvas.drawArc(
            radarCenterX - radarR,
            radarCenterY - radarR,
            radarCenterX + radarR,
            radarCenterY + radarR,
            180f,
            180f,
            false,
            paint
        )

        paint.style = Paint.Style.FILL
        paint.color = mintColor
        val pointerSize = h * 0.024f
        // The triangle's tip sits just above the arc top and its base 0.038 h below it, so it
        // points up at the top of the arc. A line then runs on down to 0.13 h below the arc top.
        val pointerTop = radarCenterY - radarR - h * 0.005f
        val clawBaseY = radarCenterY - radarR + h * 0.038f
        val claw = Path().apply {
            moveTo(radarCenterX, pointerTop)
            lineTo(radarCenterX - pointerSize, clawBaseY)
            lineTo(radarCenterX + pointerSize, clawBaseY)
            close()
        }
        canvas.drawPath(claw, paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = h * 0.006f
        paint.color = mintColor
        canvas.drawLine(
            radarCenterX,
            clawBaseY,
            radarCenterX,
            radarCenterY - radarR + h * 0.13f,
            paint
        )

        // A tick every 5° all the way round; only those within ±85° of the heading are drawn.
        val tickStep = 5
        val tickViewRange = 85f

        var i = 0
        while (i < 360) {
            // The heading is not normalized here, but Kotlin's % keeps the result inside (-360,
            // 360), so one correction each way is enough. Example: heading 350 and i = 10 give
            // -340 + 360 = 20, so that tick sits 20° clockwise of the top.
            var diff = (i - headingDeg) % 360f
            if (diff > 180f) diff -= 360f
            if (diff < -180f) diff += 360f

            if (diff in -tickViewRange..tickViewRange) {
                // Subtracting 90 puts the heading at the top of the arc and lays out every other
                // degree by its offset, clockwise.
                val angleRad = Math.toRadians(diff - 90.0)
                val isMajor = (i % 30 == 0)
                // Holds the outer radius of the tick, not its length, so ticks grow outward from
                // the arc.
                val tickLen = radarR + if (isMajor) h * 0.050f else h * 0.025f
                val innerRR = radarR.toDouble()
                val outerRR = tickLen.toDouble()
                val startX = radarCenterX + (innerRR * cos(angleRad)).toFloat()
                val startY = radarCenterY + (innerRR * sin(angleRad)).toFloat()
                val endX = radarCenterX + (outerRR * cos(angleRad)).toFloat()
                val endY = radarCenterY + (outerRR * sin(angleRad)).toFloat()

                // The fade is linear in the distance from the heading. Example: diff 0 gives 255,
                // diff 42.5 gives ratio 0.5 and alpha 127, and a minor tick there gets half of
                // that, 63.
                val ratio = (kotlin.math.abs(diff) / tickViewRange).coerceIn(0f, 1f)
                val alpha = (255 * (1f - ratio)).toInt()

                paint.style = Paint.Style.STROKE
                paint.strokeWidth = if (isMajor) h * 0.007f else h * 0.0035f
                paint.color = if (isMajor) TEXT_PRIMARY else Color.parseColor("#80FFFFFF")
                // Set after the color, because assigning a color replaces the alpha with the
                // color's own (0x80 for minor ticks); the other order would lose the fade.
                paint.alpha = if (isMajor) alpha else (alpha * 0.50f).toInt()
                canvas.drawLine(startX, startY, endX, endY, paint)
            }
            i += tickStep
        }

        paint.style = Paint.Style.FILL
        paint.typeface = boldTf
        paint.textSize = h * 0.06f
        paint.textAlign = Paint.Align.CENTER

        // Numeric labels every 30°, fading out at ±80°.
        val labelViewRange = 80f
        var labelDeg = 0
        while (labelDeg < 360) {
            var diff = (labelDeg - headingDeg) % 360f
            if (diff > 180f) diff -= 360f
            if (diff < -180f) diff += 360f

            if (diff in -labelViewRange..labelViewRange) {
                val angleRad = Math.toRadians(diff - 90.0)
                // Just beyond the longest ticks, which reach radarR + 0.05 h.
                val labelR = radarR + h * 0.10f

                val lx = radarCenterX + (labelR * cos(angleRad)).toFloat()
                val ly = radarCenterY + (labelR * sin(angleRad)).toFloat()

                val ratio = (kotlin.math.abs(diff) / labelViewRange).coerceIn(0f, 1f)
                val alpha = 1f - ratio

                paint.color = TEXT_SECONDARY
                paint.alpha = (alpha * 255).toInt()
                canvas.drawText(labelDeg.toString(), lx, ly, paint)
            }
            labelDeg += 30
        }

        paint.textSize = h * 0.08f
        val dirLabels = arrayOf(
            0 to "N",
            45 to "NE",
            90 to "E",
            135 to "SE",
            180 to "S",
            225 to "SW",
            270 to "W",
            315 to "NW"
        )
        for ((dir, label) in dirLabels) {
            var diff = (dir - headingDeg) % 360f
            if (diff > 180f) diff -= 360f
            if (diff < -180f) diff += 360f

            if (diff in -labelViewRange..labelViewRange) {
                val angleRad = Math.toRadians(diff - 90.0)
                // Direction letters sit inside the arc, below the tick ring.
                val labelR = radarR - h * 0.12f

                val lx = radarCenterX + (labelR * cos(angleRad)).toFloat()
                val ly = radarCenterY + (labelR * sin(angleRad)).toFloat()

                val ratio = kotlin.math.abs(diff / labelViewRange).coerceIn(0f, 1f)
                val alpha = 1f - ratio

                // Highlights a direction only when it is within 5° of the heading and is also the
                // label cardinalFor picks. Example: heading 92 gives E a diff of -2, and
                // cardinalFor(92) is E, so E takes the accent. N always takes the accent.
                val isCurrent = kotlin.math.abs(diff) < 5f && label == cardinalFor(headingDeg)
                paint.color = if (label == "N" || isCurrent) mintColor else TEXT_PRIMARY
                paint.alpha = (alpha * 255).toInt()
                canvas.drawText(label, lx, ly, paint)
            }
        }
        // Clears the fade left by the last label before the ruler and panel are drawn.
        paint.alpha = 255

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = h * 0.006f
        paint.color = Color.parseColor("#40FFFFFF")

        // A fixed ruler that does not follow the heading. Offsets -15..15 at 0.011 w around 0.51 w
        // span 0.345 w to 0.675 w; both end ticks fall outside 0.35..0.67 w and are skipped, so 29
        // are drawn, with the middle one in the accent and thicker.
        val rulerLeftX = w * 0.35f
        val rulerRightX = w * 0.67f
        val rulerStep = w * 0.011f
        val rulerRange = 15

        canvas.drawLine(rulerLeftX, radarCenterY, rulerRightX, radarCenterY, paint)

        for (i in -rulerRange..rulerRange) {
            val xPos = radarCenterX + i * rulerStep
            if (xPos in rulerLeftX..rulerRightX) {
                paint.color = if (i == 0) mintColor else Color.parseColor("#40FFFFFF")
                paint.strokeWidth = if (i == 0) h * 0.008f else h * 0.003f
                val hTick = h * 0.03f
                canvas.drawLine(
                    xPos,
                    radarCenterY - hTick,
                    xPos,
                    radarCenterY + hTick,
                    paint
                )
            }
        }

        // The right panel's text starts at 77% of the width, to the right of a faint separator at
        // 73%.
        val rightPadding = w * 0.77f
        val stripTop = h * 0.18f
        val stripBottom = h * 0.82f
        val separatorX = w * 0.73f

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = h * 0.005f
        paint.color = Color.parseColor("#30FFFFFF")
        canvas.drawLine(separatorX, stripTop, separatorX, stripBottom, paint)

        paint.style = Paint.Style.FILL
        paint.textAlign = Paint.Align.LEFT
        paint.textSize = h * 0.065f
        paint.color = Color.parseColor("#90FFFFFF")
        canvas.drawText("MAGNETIC", rightPadding, h * 0.25f, paint)

        paint.textSize = h * 0.14f
        paint.color = TEXT_PRIMARY
        // Subtracts 0.6 from the heading, adds 360 and wraps; it is formatted with one decimal in
        // the default locale. Example: heading 0.3 gives 359.7, shown as "359.7°".
        val magValue = (headingDeg - 0.6f + 360f) % 360f
        canvas.drawText(String.format("%.1f°", magValue), rightPadding, h * 0.42f, paint)

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = h * 0.008f
        paint.color = mintColor
        canvas.drawLine(
            rightPadding,
            h * 0.48f,
            rightPadding + w * 0.08f,
            h * 0.48f,
            paint
        )

        paint.style = Paint.Style.FILL
        paint.textSize = h * 0.065f
        paint.color = Color.parseColor("#90FFFFFF")
        canvas.drawText("ACCURACY", rightPadding, h * 0.65f, paint)

        paint.textSize = h * 0.14f
        paint.color = TEXT_PRIMARY
        // Fixed text; it does not depend on any input.
        canvas.drawText("±2°", rightPadding, h * 0.80f, paint)

        return bmp
    }

    // ---------------------------------------------------------------------------------------
    // 8) radialCompass — two rings, 5° ticks, rotating beam sector, four inward arrows.
    // ---------------------------------------------------------------------------------------
    fun radialCompass(
        sizeWidth: Int = 600,
        sizeHeight: Int = 600,
        headingDeg: Float,
        tintColor: Int? = null,
        context: Context? = null
    ): Bitmap {
        val bmp = Bitmap.createBitmap(sizeWidth, sizeHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        val w = sizeWidth.toFloat()
        val h = sizeHeight.toFloat()
        // The dial is laid out in the top-left square whose side is the shorter edge.
        val cx = min(w, h) / 2f
        val cy = min(w, h) / 2f
        // Fractions of the shorter edge keep the outward parts inside the square: major ticks
        // reach 0.45, and arrow bases reach 0.42 + 0.065 = 0.485 of it.
        val mainRadius = min(w, h) * 0.42f
        val innerRadius = min(w, h) * 0.23f

        val mintColor = tintColor ?: RED_ACCENT
        val boldTf = PoppinsTypefaceHelper.getByWeight(context, "light")

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = min(w, h) * 0.003f
        paint.color = Color.parseColor("#50FFFFFF")
        canvas.drawCircle(cx, cy, mainRadius, paint)
        canvas.drawCircle(cx, cy, innerRadius, paint)

        // 72 fixed ticks, 5° apart, growing outward from the main ring; the 8 multiples of 45° are
        // longer and thicker.
        for (deg in 0 until 72) {
            val angleDeg = deg * 5f
            val angle = Math.toRadians(angleDeg - 90.0)
            val isMajor = (angleDeg % 45f) == 0f

            val inner = mainRadius + if (isMajor) min(w, h) * 0.030f else min(w, h) * 0.015f
            val outer = mainRadius

            paint.strokeWidth = if (isMajor) min(w, h) * 0.006f else min(w, h) * 0.003f
            paint.color = if (isMajor) TEXT_PRIMARY else Color.parseColor("#80FFFFFF")

            canvas.drawLine(
                cx + (outer * cos(angle)).toFloat(),
                cy + (outer * sin(angle)).toFloat(),
                cx + (inner * cos(angle)).toFloat(),
                cy + (inner * sin(angle)).toFloat(),
                paint
            )
        }

        // Spokes halfway between the eight labeled directions, running from the inner ring to the
        // main ring, split the band into eight cells with one label each.
        val indicatorDegs = floatArrayOf(22.5f, 67.5f, 112.5f, 157.5f, 202.5f, 247.5f, 292.5f, 337.5f)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = min(w, h) * 0.003f
        paint.color = Color.parseColor("#40FFFFFF")
        for (d in indicatorDegs) {
            val a = Math.toRadians(d - 90.0)
            val startX = cx + (innerRadius * cos(a)).toFloat()
            val startY = cy + (innerRadius * sin(a)).toFloat()
            val endX = cx + (mainRadius * cos(a)).toFloat()
            val endY = cy + (mainRadius * sin(a)).toFloat()
            canvas.drawLine(startX, startY, endX, endY, paint)
        }

        paint.style = Paint.Style.FILL
        // Letters sit 62% of the way across the band between the two rings.
        val letterR = innerRadius + (mainRadius - innerRadius) * 0.620f
        paint.typeface = boldTf
        paint.textSize = min(w, h) * 0.054f
        paint.textAlign = Paint.Align.CENTER
        val majorDirs = arrayOf(
            0 to "N",
            45 to "NE",
            90 to "E",
            135 to "SE",
            180 to "S",
            225 to "SW",
            270 to "W",
            315 to "NW"
        )
        for ((deg, label) in majorDirs) {
            val a = Math.toRadians(deg - 90.0)
            val tx = cx + (letterR * cos(a)).toFloat()
            // Same vertical centering as drawRotatedText, written out inline.
            val ty = cy + (letterR * sin(a)).toFloat() - ((paint.descent() + paint.ascent()) / 2f)
            paint.color = if (label == "N") mintColor else Color.parseColor("#90FFFFFF")
            canvas.drawText(label, tx, ty, paint)
        }

        val outerRect = RectF(
            cx - mainRadius,
            cy - mainRadius,
            cx + mainRadius,
            cy + mainRadius
        )
        val innerRect = RectF(
            cx - innerRadius,
            cy - innerRadius,
            cx + innerRadius,
            cy + innerRadius
        )

        val beamSpan = 45f
        // Android arcs are measured clockwise from 3 o'clock, so -90 is 12 o'clock. The 45° beam
        // is centered at -heading from the top and moves counterclockwise as the heading grows.
        // Example: heading 0 spans -112.5 to -67.5, centered on top; heading 90 centers it at 9
        // o'clock.
        val beamStart = -headingDeg - 90f - (beamSpan / 2f)

        // The first arcTo starts a new contour on the outer ring, because forceMoveTo is true. The
        // second runs back along the inner ring with a negative sweep and is joined to the first
        // by a straight edge. close() adds the other radial edge, which leaves an annular sector.
        val arcPath = Path().apply {
            arcTo(outerRect, beamStart, beamSpan, true)
            arcTo(innerRect, beamStart + beamSpan, -beamSpan, false)
            close()
        }

        paint.style = Paint.Style.FILL
        // The fill is a fixed translucent color whatever the tint, while the outline below uses
        // the tint.
        paint.color = Color.parseColor("#35EF4444")
        canvas.drawPath(arcPath, paint)

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = min(w, h) * 0.008f
        paint.color = mintColor
        canvas.drawPath(arcPath, paint)

        paint.style = Paint.Style.FILL
        paint.color = mintColor

        // Arrow tips sit just outside the main ring and point towards the center.
        val tipGap = min(w, h) * 0.035f
        val baseGap = min(w, h) * 0.065f

        // These local helpers share canvas, paint and the two gaps. Each fills a triangle whose
        // tip lies tipGap from the given ring point and whose base, 2 × size wide, lies baseGap
        // from it on the same side.
        fun drawArrowUp(tx: Float, ty: Float, size: Float) {
            val path = Path().apply {
                moveTo(tx, ty - tipGap)
                lineTo(tx - size, ty - baseGap)
                lineTo(tx + size, ty - baseGap)
                close()
            }
            canvas.drawPath(path, paint)
        }
        fun drawArrowDown(tx: Float, ty: Float, size: Float) {
            val path = Path().apply {
                moveTo(tx, ty + tipGap)
                lineTo(tx - size, ty + baseGap)
                lineTo(tx + size, ty + baseGap)
                close()
            }
            canvas.drawPath(path, paint)
        }
        fun drawArrowLeft(tx: Float, ty: Float, size: Float) {
            val path = Path().apply {
                moveTo(tx - tipGap, ty)
                lineTo(tx - baseGap, ty - size)
                lineTo(tx - baseGap, ty + size)
                close()
            }
            canvas.drawPath(path, paint)
        }
        fun drawArrowRight(tx: Float, ty: Float, size: Float) {
            val path = Path().apply {
                moveTo(tx + tipGap, ty)
                lineTo(tx + baseGap, ty - size)
                lineTo(tx + baseGap, ty + size)
                close()
            }
            canvas.drawPath(path, paint)
        }

        val arrowSize = min(w, h) * 0.025f
        // One arrow at each of the four compass points of the main ring.
        drawArrowUp(cx, cy - mainRadius, arrowSize)
        drawArrowDown(cx, cy + mainRadius, arrowSize)
        drawArrowLeft(cx - mainRadius, cy, arrowSize)
        drawArrowRight(cx + mainRadius, cy, arrowSize)

        val roundedDeg = ((headingDeg % 360f) + 360f).roundToInt() % 360
        paint.typeface = boldTf
        paint.textAlign = Paint.Align.CENTER

        paint.textSize = min(w, h) * 0.150f
        paint.color = TEXT_PRIMARY
        // The degrees sit centered just above the dial center, and the cardinal below is offset by
        // 9% of the shorter edge.
        val digitY = cy - min(w, h) * 0.01f - ((paint.descent() + paint.ascent()) / 2f)
        canvas.drawText("$roundedDeg°", cx, digitY, paint)

        paint.textSize = min(w, h) * 0.085f
        paint.color = mintColor
        val subY = cy + min(w, h) * 0.09f - ((paint.descent() + paint.ascent()) / 2f)
        canvas.drawText(cardinalFor(headingDeg), cx, subY, paint)

        return bmp
    }

    // ---------------------------------------------------------------------------------------
    // 9) verticalCompass — tall vertical scale on the left, marker and readout on the right.
    // ---------------------------------------------------------------------------------------
    fun verticalCompass(
        sizeWidth: Int = 300,
        sizeHeight: Int = 900,
        headingDeg: Float,
        tintColor: Int? = null,
        context: Context? = null
    ): Bitmap {
        val bmp = Bitmap.createBitmap(sizeWidth, sizeHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        val w = sizeWidth.toFloat()
        val h = sizeHeight.toFloat()

        val mintColor = tintColor ?: RED_ACCENT
        val boldTf = PoppinsTypefaceHelper.getByWeight(context, "light")

        // The scale axis runs down at 30% of the width, from 5% to 95% of the height.
        val axisX = w * 0.3f
        val centerY = h * 0.5f

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = w * 0.012f
        paint.color = Color.parseColor("#60FFFFFF")
        canvas.drawLine(axisX, h * 0.05f, axisX, h * 0.95f, paint)

        // Ticks are kept between 6% and 94% of the height, leaving 0.44 h on each side of center,
        // or about 0.44 / 0.0068 ≈ 65° of heading; the rest of the ±120 offsets are dropped.
        val tickScale = h * 0.0068f
        val normalizedDeg = ((headingDeg % 360f) + 360f) % 360f

        // Ticks sit at absolute multiples of 5°, as in horizonCompass, and slide with the heading.
        val tickBase = floor(normalizedDeg / 5f) * 5f
        // Degrees grow downward, so a tick for a degree above the heading lies below center.
        // Example: heading 47.3 gives tickBase 45; the 45° tick sits 2.3 × tickScale above center
        // and the 50° tick 2.7 × tickScale below.
        var degOffset = -120
        while (degOffset <= 120) {
            val diff = degOffset.toFloat()
            val itemDeg = ((tickBase + diff + 360f) % 360f)
            val yPos = centerY + (tickBase + diff - normalizedDeg) * tickScale

            if (yPos in h * 0.06f..h * 0.94f) {
                // Multiples of 45° get longer, thicker white ticks; every tick runs leftward from
                // the axis and ends on it.
                val isMajor = (itemDeg % 45f) == 0f
                val tickLen = if (isMajor) w * 0.12f else w * 0.07f

                paint.style = Paint.Style.STROKE
                paint.strokeWidth = if (isMajor) w * 0.01f else w * 0.005f
                paint.color = if (isMajor) TEXT_PRIMARY else Color.parseColor("#80FFFFFF")

                canvas.drawLine(
                    axisX - tickLen,
                    yPos,
                    axisX,
                    yPos,
                    paint
                )
            }
            degOffset += 5
        }

        paint.style = Paint.Style.FILL
        paint.typeface = boldTf
        paint.textSize = w * 0.12f
        paint.textAlign = Paint.Align.CENTER

        val labels = arrayOf(
            0 to "N",
            45 to "NE",
            90 to "E",
            135 to "SE",
            180 to "S",
            225 to "SW",
            270 to "W",
            315 to "NW"
        )

        for ((deg, label) in labels) {
            // Same wrap into [-180, 180] as the horizontal strips, so directions on the far side
            // of north land on the correct side.
            var diff = (deg - normalizedDeg) % 360f
            if (diff > 180f) diff -= 360f
            if (diff < -180f) diff += 360f

            val yPos = centerY + diff * tickScale
            if (yPos in h * 0.07f..h * 0.93f) {
                // N and S both take the accent here.
                paint.color = if (label == "N" || label == "S") mintColor else TEXT_PRIMARY
                // Each label is centered on the axis, with its baseline just above its direction's
                // tick position.
                canvas.drawText(label, axisX, yPos - w * 0.02f, paint)
            }
        }

        // A horizontal bar, a ring and a white dot at the vertical center mark the heading's
        // position on the scale.
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = w * 0.016f
        paint.color = mintColor
        val marker = w * 0.18f
        canvas.drawLine(axisX - marker, centerY, axisX + marker, centerY, paint)

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = w * 0.012f
        canvas.drawCircle(axisX, centerY, w * 0.05f, paint)

        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE
        canvas.drawCircle(axisX, centerY, w * 0.022f, paint)

        // The readout sits right of the axis, with the degrees just above center and the cardinal
        // 3.8% of the height below.
        val roundedDeg = ((headingDeg % 360f) + 360f).roundToInt() % 360
        paint.textAlign = Paint.Align.LEFT
        paint.textSize = w * 0.20f
        paint.color = TEXT_PRIMARY

        canvas.drawText(
            "$roundedDeg°",
            axisX + w * 0.22f,
            centerY - h * 0.005f,
            paint
        )

        paint.textSize = w * 0.14f
        paint.color = mintColor
        val subY = centerY + h * 0.038f
        canvas.drawText(cardinalFor(headingDeg), axisX + w * 0.22f, subY, paint)

        return bmp
    }

    // ---------------------------------------------------------------------------------------
    // 10) roseFace — alias for horizonCompass
    // ---------------------------------------------------------------------------------------
    fun roseFace(
        size: Int,
        headingDeg: Float = 0f,
        tintColor: Int? = null,
        context: Context? = null
    ): Bitmap {
        // headingDeg defaults to 0 here, although horizonCompass needs it passed.
        return horizonCompass(size, headingDeg, tintColor, context)
    }

    // ---------------------------------------------------------------------------------------
    // 11) roundDial — alias for modernArcCompass
    // ---------------------------------------------------------------------------------------
    fun roundDial(
        size: Int,
        headingDeg: Float,
        tintColor: Int? = null,
        context: Context? = null
    ): Bitmap {
        return modernArcCompass(size, headingDeg, tintColor, context)
    }

    // ---------------------------------------------------------------------------------------
    // 12) microCompass — horizontal micro HUD with a sliding tick belt and a small top pointer.
    // ---------------------------------------------------------------------------------------
    fun microCompass(
        sizeWidth: Int = 400,
        sizeHeight: Int = 200,
        headingDeg: Float,
        tintColor: Int? = null,
        context: Context? = null
    ): Bitmap {
        val bmp = Bitmap.createBitmap(sizeWidth, sizeHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        val w = sizeWidth.toFloat()
        val h = sizeHeight.toFloat()

        val mintColor = tintColor ?: RED_ACCENT
        val boldTf = PoppinsTypefaceHelper.getByWeight(context, "light")

        paint.style = Paint.Style.FILL
        paint.color = mintColor
        val cx = w / 2f
        // The triangle's base lies at 4% of the height and its tip at 14%, so it points down
        // toward the readout.
        val topPointerTip = h * 0.14f
        val clawSize = w * 0.022f

        val arrowPath = Path().apply {
            moveTo(cx, topPointerTip)
            lineTo(cx - clawSize, h * 0.04f)
            lineTo(cx + clawSize, h * 0.04f)
            close()
        }
        canvas.drawPath(arrowPath, paint)

        val roundedDeg = ((headingDeg % 360f) + 360f).roundToInt() % 360

        paint.typeface = boldTf
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = h * 0.36f
        paint.color = TEXT_PRIMARY
        canvas.drawText("$roundedDeg°", cx, h * 0.40f, paint)

        paint.textSize = h * 0.16f
        canvas.drawText(cardinalFor(headingDeg), cx, h * 0.56f, paint)

        val beltY = h * 0.78f
        val beltL = w * 0.08f
        val beltR = w * 0.92f

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = h * 0.01f
        paint.color = Color.parseColor("#60FFFFFF")
        canvas.drawLine(beltL, beltY, beltR, beltY, paint)

        // The belt spans 0.08 w to 0.92 w, which leaves 0.42 w on each side, or 0.42 / 0.0075 =
        // 56° of heading; offsets beyond that within ±90 are skipped.
        val magScale = w * 0.0075f
        val normalizedMag = ((headingDeg % 360f) + 360f) % 360f

        // Ticks sit at absolute multiples of 5°, as in horizonCompass, and slide with the heading.
        val tickBase = floor(normalizedMag / 5f) * 5f
        var mOffset = -90
        while (mOffset <= 90) {
            val diff = mOffset.toFloat()
            val dirDeg = ((tickBase + diff + 360f) % 360f)
            // Example: heading 47.3 gives tickBase 45, so the 45° tick sits 2.3 × magScale left of
            // center and the 50° tick 2.7 × magScale right.
            val xPos = cx + (tickBase + diff - normalizedMag) * magScale

            if (xPos in beltL..beltR) {
                // Multiples of 45° get taller, thicker white ticks.
                val isMajor = (dirDeg % 45f) == 0f

                val tickLen = if (isMajor) h * 0.14f else h * 0.08f

                paint.style = Paint.Style.STROKE
                paint.strokeWidth = if (isMajor) w * 0.006f else w * 0.003f
                paint.color = if (isMajor) Color.WHITE else Color.parseColor("#80FFFFFF")

                canvas.drawLine(
                    xPos,
                    beltY,
                    xPos,
                    beltY + tickLen,
                    paint
                )
            }
            mOffset += 5
        }

        paint.style = Paint.Style.FILL
        paint.textSize = h * 0.13f

        val labels = arrayOf(
            0 to "N",
            45 to "NE",
            90 to "E",
            135 to "SE",
            180 to "S",
            225 to "SW",
            270 to "W",
            315 to "NW"
        )

        for ((deg, label) in labels) {
            // Same wrap into [-180, 180] as in horizonCompass, so N sits just right of center at a
            // heading of 350.
            var diff = (deg - normalizedMag) % 360f
            if (diff > 180f) diff -= 360f
            if (diff < -180f) diff += 360f

            val xPos = cx + diff * magScale
            if (xPos in beltL..beltR) {
                paint.color = if (label == "N") mintColor else TEXT_PRIMARY
                canvas.drawText(label, xPos, beltY - h * 0.05f, paint)
            }
        }

        paint.style = Paint.Style.STROKE
        paint.color = mintColor
        paint.strokeWidth = w * 0.008f
        // The accent line runs from 0.08 h above the belt to 0.16 h below it, past the tallest
        // ticks at 0.14 h, and marks the heading's position.
        canvas.drawLine(
            cx,
            beltY - h * 0.08f,
            cx,
            beltY + h * 0.16f,
            paint
        )

        return bmp
    }

    // ---------------------------------------------------------------------------------------
    // 13) needleCompass — fixed degree dial with rotating needle and a pill readout below.
    // ---------------------------------------------------------------------------------------
    fun needleCompass(
        size: Int,
        headingDeg: Float,
        tintColor: Int? = null,
        context: Context? = null
    ): Bitmap {
        val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        val cx = size / 2f
        // The center sits at 45% of the height, leaving room below the dial for the pill readout.
        val cy = size * 0.45f
        val outerR = size * 0.35f
        val arcColor = tintColor ?: RED_ACCENT

        val boldTf = PoppinsTypefaceHelper.getByWeight(context, "light")

        paint.style = Paint.Style.FILL
        paint.typeface = boldTf
        paint.textSize = size * 0.040f
        paint.textAlign = Paint.Align.CENTER

        // Degree numbers every 30° sit outside the tick ring at 1.13 × outerR.
        val labelR = outerR * 1.13f
        // Degree labels every 30° around the outside of the tick ring.
        canvas.drawRotatedText(paint, "0", 0.0, cx, cy, labelR, TEXT_SECONDARY)
        canvas.drawRotatedText(paint, "30", 30.0, cx, cy, labelR, TEXT_SECONDARY)
        canvas.drawRotatedText(paint, "60", 60.0, cx, cy, labelR, TEXT_SECONDARY)
        canvas.drawRotatedText(paint, "90", 90.0, cx, cy, labelR, TEXT_SECONDARY)
        canvas.drawRotatedText(paint, "120", 120.0, cx, cy, labelR, TEXT_SECONDARY)
        canvas.drawRotatedText(paint, "150", 150.0, cx, cy, labelR, TEXT_SECONDARY)
        canvas.drawRotatedText(paint, "180", 180.0, cx, cy, labelR, TEXT_SECONDARY)
        canvas.drawRotatedText(paint, "210", 210.0, cx, cy, labelR, TEXT_SECONDARY)
        canvas.drawRotatedText(paint, "240", 240.0, cx, cy, labelR, TEXT_SECONDARY)
        canvas.drawRotatedText(paint, "270", 270.0, cx, cy, labelR, TEXT_SECONDARY)
        canvas.drawRotatedText(paint, "300", 300.0, cx, cy, labelR, TEXT_SECONDARY)
        canvas.drawRotatedText(paint, "330", 330.0, cx, cy, labelR, TEXT_SECONDARY)

        paint.style = Paint.Style.STROKE
        // 48 fixed ticks, 7.5° apart. The products tick × 7.5 are exact in float, so the remainder
        // check is exact, and only the 4 multiples of 90° are major, drawn longer and in the
        // accent.
        for (tick in 0 until 48) {
            val deg = tick * 7.5f
            val isMajor = (deg % 90f) == 0f
            val angle = Math.toRadians(deg - 90.0)
            val start = if (isMajor) outerR * 0.84f else outerR * 0.88f
            val end = outerR * 0.96f
            paint.strokeWidth = if (isMajor) size * 0.014f else size * 0.007f
            paint.color = if (isMajor) arcColor else Color.parseColor("#A0FFFFFF")
            canvas.drawLine(
                cx + (start * cos(angle)).toFloat(),
                cy + (start * sin(angle)).toFloat(),
                cx + (end * cos(angle)).toFloat(),
                cy + (end * sin(angle)).toFloat(),
                paint
            )
        }

        paint.style = Paint.Style.FILL
        paint.textSize = size * 0.075f
        val mainLabelR = outerR * 0.68f
        // Cardinal letters at 0.68 R and the four ordinals closer in at 0.48 R.
        canvas.drawRotatedText(paint, "N", 0.0, cx, cy, mainLabelR, arcColor)
        canvas.drawRotatedText(paint, "E", 90.0, cx, cy, mainLabelR, TEXT_PRIMARY)
        canvas.drawRotatedText(paint, "S", 180.0, cx, cy, mainLabelR, TEXT_PRIMARY)
        canvas.drawRotatedText(paint, "W", 270.0, cx, cy, mainLabelR, TEXT_PRIMARY)

        paint.textSize = size * 0.042f
        paint.color = TEXT_SECONDARY
        val ordinalR = outerR * 0.48f
        canvas.drawRotatedText(paint, "NE", 45.0, cx, cy, ordinalR, TEXT_SECONDARY)
        canvas.drawRotatedText(paint, "SE", 135.0, cx, cy, ordinalR, TEXT_SECONDARY)
        canvas.drawRotatedText(paint, "SW", 225.0, cx, cy, ordinalR, TEXT_SECONDARY)
        canvas.drawRotatedText(paint, "NW", 315.0, cx, cy, ordinalR, TEXT_SECONDARY)

        canvas.save()
        // The needle turns by -heading around the dial center, so its accent tip lands on the dial
        // mark (360 - heading) mod 360. Example: heading 90 points the accent tip at 270, where W
        // is printed. Only the needle and hub lie between save and restore.
        canvas.rotate(-headingDeg, cx, cy)

        val needleLen = outerR * 0.88f
        val needleW = size * 0.038f
        paint.style = Paint.Style.FILL
        paint.color = arcColor
        // Two triangles share a base across the center: before rotation, the accent one points up
        // and the grey one points down.
        val topNeedle = Path().apply {
            moveTo(cx, cy - needleLen)
            lineTo(cx + needleW, cy)
            lineTo(cx - needleW, cy)
            close()
        }
        canvas.drawPath(topNeedle, paint)

        paint.color = Color.parseColor("#D1D5DB")
        val bottomNeedle = Path().apply {
            moveTo(cx, cy + needleLen)
            lineTo(cx + needleW, cy)
            lineTo(cx - needleW, cy)
            close()
        }
        canvas.drawPath(bottomNeedle, paint)

        // Three concentric hub circles drawn after both needle halves cover the shared base at the
        // center.
        paint.color = Color.parseColor("#374151")
        canvas.drawCircle(cx, cy, size * 0.048f, paint)

        paint.color = Color.parseColor("#E5E7EB")
        canvas.drawCircle(cx, cy, size * 0.034f, paint)

        paint.color = Color.parseColor("#1F2937")
        canvas.drawCircle(cx, cy, size * 0.020f, paint)

        canvas.restore()

        val displayW = size * 0.58f
        val displayH = size * 0.13f
        // The pill sits centered 1.12 × outerR below the dial center.
        val displayCenterY = cy + outerR * 1.12f

        paint.style = Paint.Style.FILL
        paint.color = Color.parseColor("#1F1F23")
        // A corner radius of half the height rounds the ends fully; the same rectangle is drawn
        // again below as a stroked outline.
        canvas.drawRoundRect(
            cx - displayW / 2f,
            displayCenterY - displayH / 2f,
            cx + displayW / 2f,
            displayCenterY + displayH / 2f,
            displayH / 2f,
            displayH / 2f,
            paint
        )

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = size * 0.006f
        paint.color = Color.parseColor("#6B7280")
        canvas.drawRoundRect(
            cx - displayW / 2f,
            displayCenterY - displayH / 2f,
            cx + displayW / 2f,
            displayCenterY + displayH / 2f,
            displayH / 2f,
            displayH / 2f,
            paint
        )

        val roundedDeg = ((headingDeg % 360f) + 360f).roundToInt() % 360
        paint.style = Paint.Style.FILL
        paint.typeface = boldTf
        paint.textSize = size * 0.065f
        // Computed once after the text size is set, then shared by the degrees, the separator and
        // the letters so that they line up.
        val baseline = displayCenterY - (paint.descent() + paint.ascent()) / 2f

        paint.textAlign = Paint.Align.CENTER
        paint.color = TEXT_PRIMARY
        // The degrees sit left of center and the separator exactly on cx.
        canvas.drawText("$roundedDeg°", cx - size * 0.09f, baseline, paint)
        paint.color = Color.parseColor("#9CA3AF")
        canvas.drawText("|", cx, baseline, paint)
        val dirText = cardinalFor(headingDeg)
        // measureText does not depend on alignment, so the cursor starts where the whole string
        // would begin if it were centered on cx + 0.10 × size. Each letter is then drawn
        // left-aligned and advanced by its own width, which lets N take the accent and the other
        // letters stay white; "NE" draws an accent N followed by a white E.
        var cursorX = cx + size * 0.10f - paint.measureText(dirText) / 2f
        paint.textAlign = Paint.Align.LEFT
        for (char in dirText) {
            val s = char.toString()
            paint.color = if (char == 'N') arcColor else Color.WHITE
            canvas.drawText(s, cursorX, baseline, paint)
            cursorX += paint.measureText(s)
        }

        return bmp
    }
}
