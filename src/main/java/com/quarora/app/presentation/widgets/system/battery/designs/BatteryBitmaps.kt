package com.quarora.app.presentation.widgets.system.battery.designs

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import com.quarora.app.core.util.PoppinsTypefaceHelper
import kotlin.math.cos
import kotlin.math.sin

/** Bitmap-based battery designs. */
object BatteryBitmaps {

    /**
     * Glass ring gauge: a thick accent arc filling with the charge over a full track,
     * a glass inner disc, and a percent pill above the digits.
     */
    fun deviceRing(
        size: Int,
        level: Int,
        context: Context? = null,
        accentColor: Int = Color.parseColor("#5CBD5E")
    ): Bitmap {
        val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        val p = Paint(Paint.ANTI_ALIAS_FLAG)
        val s = size.toFloat()
        val cx = s / 2f
        val cy = s / 2f
        p.style = Paint.Style.STROKE
        p.strokeWidth = s * 0.085f
        val radius = s * 0.32f
        val oval = RectF(cx - radius, cy - radius, cx + radius, cy + radius)
        // Full-circle track behind the accent arc.
        p.color = Color.parseColor("#4A4F55")
        c.drawCircle(cx, cy, radius, p)
        p.strokeCap = Paint.Cap.ROUND
        p.color = accentColor
        // A sweep of 360 × level/100 starting at -90° fills clockwise from 12 o'clock; level 25
        // gives a 90° quarter ring ending at 3 o'clock. The round cap still draws a dot at level
        // 0.
        c.drawArc(oval, -90f, 360f * (level / 100f), false, p)
        p.style = Paint.Style.FILL
        p.color = Color.parseColor("#661B1F23")
        // Drawn after the arc, so the translucent disc tints the inner half of the stroke; its
        // radius is 0.06·s smaller, which leaves 0.06·s of the 0.085·s stroke uncovered.
        c.drawCircle(cx, cy, radius - s * 0.06f, p)
        // Percent pill above the number (white on the glass disc).
        p.style = Paint.Style.STROKE
        p.strokeWidth = s * 0.016f
        p.color = Color.WHITE
        val pw = s * 0.09f
        val pillRadius = s * 0.02f
        c.drawRoundRect(
            RectF(cx - pw / 2, cy - s * 0.13f, cx + pw / 2, cy - s * 0.13f + s * 0.15f),
            pillRadius,
            pillRadius,
            p
        )
        p.style = Paint.Style.FILL
        // The text style and size are set only after the strokes, so the earlier shapes don't
        // depend on them.
        p.typeface = PoppinsTypefaceHelper.get(context, true)
        p.textSize = s * 0.12f
        p.textAlign = Paint.Align.CENTER
        c.drawText("$level%", cx, cy + s * 0.16f, p)
        return bmp
    }

    /**
     * Radial gauge meter: a percent label top-left, white tick marks around an arc,
     * an accent arc that follows the charge over a grey remainder, and a short
     * indicator needle pointing at the current level.
     */
    fun gaugeMeter(
        size: Int,
        level: Int,
        context: Context? = null,
        accentColor: Int = Color.parseColor("#E8761E")
    ): Bitmap {
        val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        val p = Paint(Paint.ANTI_ALIAS_FLAG)
        val s = size.toFloat()

        // Percent label top-left.
        p.color = Color.WHITE
        p.typeface = PoppinsTypefaceHelper.get(context, true)
        p.textSize = s * 0.16f
        c.drawText("$level%", s * 0.14f, s * 0.26f, p)

        val cx = s * 0.76f
        val cy = s * 0.78f
        val frac = level / 100f

        // White tick marks along an arc, longer at every other tick.
        p.color = Color.WHITE
        p.strokeWidth = s * 0.012f
        p.strokeCap = Paint.Cap.ROUND
        val tickCount = 27
        for (i in 0 until tickCount) {
            // t runs from 0 to 1 inclusive over 27 ticks, so the first and last ticks sit exactly
            // on the ends of the 105° span.
            val t = i / (tickCount - 1f)
            val deg = 175f + 105f * t
            val rad = Math.toRadians(deg.toDouble())
            val major = (i % 2 == 0)
            val inner = s * (if (major) 0.52f else 0.52f)
            val outer = s * (if (major) 0.62f else 0.58f)
            c.drawLine(
                cx + (inner * cos(rad)).toFloat(), cy + (inner * sin(rad)).toFloat(),
                cx + (outer * cos(rad)).toFloat(), cy + (outer * sin(rad)).toFloat(),
                p
            )
        }

        // Accent line that follows the charge plus a neutral remainder arc (thick lines).
        p.style = Paint.Style.STROKE
        p.strokeWidth = s * 0.065f
        p.strokeCap = Paint.Cap.BUTT
        val arcR = s * 0.44f
        val arcRect = RectF(cx - arcR, cy - arcR, cx + arcR, cy + arcR)
        p.color = accentColor
        c.drawArc(arcRect, 175f, 105f * frac, false, p)
        p.color = Color.parseColor("#B9BCBE")
        // The grey remainder starts where the accent ends, so together the two arcs always cover
        // the full 105° span from 175° to 280°. At 40% the accent sweeps 42° and the grey sweeps
        // 63°.
        c.drawArc(arcRect, 175f + 105f * frac, 105f * (1f - frac), false, p)

        // Needle pointing at the current level.
        p.style = Paint.Style.FILL
        p.color = accentColor
        p.strokeWidth = s * 0.035f
        p.strokeCap = Paint.Cap.ROUND
        // Uses the same angle as the end of the accent arc, so the needle tip lines up with the
        // boundary between accent and grey.
        val ang = 175f + 105f * frac
        val nr = s * 0.48f
        val rad = Math.toRadians(ang.toDouble())
        c.drawLine(
            cx, cy,
            cx + (nr * cos(rad)).toFloat(), cy + (nr * sin(rad)).toFloat(),
            p
        )
        c.drawCircle(cx, cy, s * 0.06f, p)
        return bmp
    }

    /**
     * True wraparound ring: a thin track with a thick accent stroke from -90°
     * sweeping clockwise by the fill %. No spacers or discrete segments.
     */
    fun ringPercent(
        size: Int,
        level: Int,
        context: Context? = null,
        accentColor: Int = Color.parseColor("#4FA3D9")
    ): Bitmap {
        val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        val p = Paint(Paint.ANTI_ALIAS_FLAG)
        val s = size.toFloat()
        val cx = s / 2f
        val cy = s / 2f
        p.style = Paint.Style.STROKE
        p.strokeWidth = s * 0.006f
        p.color = Color.parseColor("#6E6E72")
        val r = s * 0.38f
        c.drawCircle(cx, cy, r, p)
        p.strokeWidth = s * 0.050f
        p.strokeCap = Paint.Cap.ROUND
        p.color = accentColor
        val oval = RectF(cx - r, cy - r, cx + r, cy + r)
        c.drawArc(oval, -90f, 360f * (level / 100f), false, p)
        // Readable (bold, white) percent in the middle.
        p.style = Paint.Style.FILL
        p.color = Color.WHITE
        p.typeface = PoppinsTypefaceHelper.get(context, true)
        p.textSize = s * 0.26f
        p.textAlign = Paint.Align.CENTER
        // Shifts the baseline by half the ascent+descent sum (ascent is negative), which centres
        // the glyphs vertically on cy rather than placing their baseline there.
        val textY = cy - (p.descent() + p.ascent()) / 2f
        c.drawText("$level%", cx, textY, p)
        return bmp
    }

    /**
     * s is a half-height. The six points span from cy - s to cy + s vertically and ±0.5·s
     * horizontally, and close into a zig-zag lightning bolt.
     */
    private fun drawBolt(c: Canvas, cx: Float, cy: Float, s: Float, p: Paint) {
        val path = Path()
        path.moveTo(cx + s * 0.15f, cy - s)
        path.lineTo(cx - s * 0.5f, cy + s * 0.15f)
        path.lineTo(cx - s * 0.05f, cy + s * 0.15f)
        path.lineTo(cx - s * 0.15f, cy + s)
        path.lineTo(cx + s * 0.5f, cy - s * 0.15f)
        path.lineTo(cx + s * 0.05f, cy - s * 0.15f)
        path.close()
        c.drawPath(path, p)
    }

    /**
     * Arc badge: mostly-transparent full track with solid accent arc
     * proportional to charge. No text, no ticks — pure progress ring.
     */
    fun arcBadge(size: Int, level: Int, accentColor: Int): Bitmap {
        val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        val s = size.toFloat()
        val p = Paint(Paint.ANTI_ALIAS_FLAG)
        val stroke = s * 0.14f
        p.style = Paint.Style.STROKE
        p.strokeWidth = stroke
        p.strokeCap = Paint.Cap.ROUND
        // Insets the oval by half the stroke so the thick stroke stays inside the bitmap instead
        // of being clipped at the edges.
        val oval = RectF(stroke / 2, stroke / 2, s - stroke / 2, s - stroke / 2)
        p.color = Color.parseColor("#40FFFFFF")
        c.drawArc(oval, 0f, 360f, false, p)
        p.color = accentColor
        c.drawArc(oval, -90f, 360f * (level / 100f), false, p)
        return bmp
    }

    /**
     * Classic Battery — translucent cap, accent body outline, segmented fill bars
     * and a bolt coloured by the charge level.
     */
    fun classicBattery(w: Int, h: Int, level: Int, accentColor: Int): Bitmap {
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        val p = Paint(Paint.ANTI_ALIAS_FLAG)
        val gray = Color.parseColor("#99FFFFFF")

        val stroke = w * 0.028f
        val capW = w * 0.28f
        val capH = h * 0.045f
        val bodyStroke = stroke
        val radius = w * 0.16f

        // Cap (narrow tab above the body, centered).
        p.color = gray
        p.style = Paint.Style.FILL
        // The cap rectangle extends radius/2 below capH so it reaches under the body's rounded top
        // instead of leaving a gap.
        val capRect = RectF((w - capW) / 2f, 0f, (w + capW) / 2f, capH + radius / 2f)
        c.drawRoundRect(capRect, capH * 0.4f, capH * 0.4f, p)

        // Body outline in the accent color.
        p.style = Paint.Style.STROKE
        p.strokeWidth = bodyStroke
        p.color = accentColor
        // The body starts below the cap plus a stroke-width margin, with half the corner radius
        // added to match the cap's taller rectangle.
        val top = capH + stroke + bodyStroke / 2f + radius / 2f
        val bodyRect = RectF(bodyStroke / 2f, top, w - bodyStroke / 2f, h - bodyStroke / 2f)
        c.drawRoundRect(bodyRect, radius, radius, p)

        // Segmented fill bars — quantized to the percentage (rounded up) and
        // anchored to the BOTTOM, so a low charge shows lit bars at the bottom
        // and empty space above.
        p.style = Paint.Style.FILL
        val totalBars = 6
        val pad = w * 0.13f
        val innerTop = bodyRect.top + pad
        val innerBottom = bodyRect.bottom - pad
        val gap = (innerBottom - innerTop) * 0.10f
        val barH = (innerBottom - innerTop - gap * (totalBars - 1)) / totalBars
        // Rounds up, so any positive charge lights at least one bar: level 1 gives (6+99)/100 = 1,
        // level 50 gives (300+99)/100 = 3, and level 100 gives 6. Zero and negative levels light
        // none, and the clamp keeps values above 100 at six bars.
        val lit = if (level <= 0) 0 else ((level * totalBars + 99) / 100).coerceIn(1, totalBars)
        var y = innerTop
        for (i in 0 until totalBars) {
            // Bars index 0 (top) .. totalBars-1 (bottom); light the bottom `lit`.
            if (i >= totalBars - lit) {
                c.drawRoundRect(
                    RectF(bodyRect.left + pad, y, bodyRect.right - pad, y + barH),
                    barH / 2f, barH / 2f, p
                )
            }
            y += barH + gap
        }

        // Bolt in the body, colored green / orange / red by level.
        p.color = when {
            level >= 60 -> Color.parseColor("#43A047")
            level >= 30 -> Color.parseColor("#FB8C00")
            else -> Color.parseColor("#E53935")
        }
        // Centres the bolt slightly above the body's middle, at 42% of its height.
        val bodyMidY = bodyRect.top + (bodyRect.bottom - bodyRect.top) * 0.42f
        // The bolt is drawn over the fill bars, so it stays visible whatever the charge.
        drawBolt(c, w / 2f, bodyMidY, w * 0.30f, p)
        return bmp
    }

    /**
     * Progress pill: semi-transparent track with solid accent fill proportional
     * to charge. No white accent inside — clean progress bar.
     */
    fun progressPill(w: Int, h: Int, level: Int, accentColor: Int): Bitmap {
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        val radius = h / 2f
        val p = Paint(Paint.ANTI_ALIAS_FLAG)
        p.color = Color.parseColor("#33FFFFFF")
        c.drawRoundRect(RectF(0f, 0f, w.toFloat(), h.toFloat()), radius, radius, p)
        p.color = accentColor
        // Fill is never narrower than the height, so even level 0 draws a full round end cap (a
        // circle of diameter h) instead of a squashed sliver; for w = 200, h = 40 and level 10 the
        // fill is 40 wide, not 20.
        val fillW = (w * (level / 100f)).coerceAtLeast(h.toFloat())
        c.drawRoundRect(RectF(0f, 0f, fillW, h.toFloat()), radius, radius, p)
        return bmp
    }
}
