/*
 * Renders widget images onto fresh ARGB_8888 bitmaps. glowCalendar draws a stroked calendar
 * outline with binding, legs, two dots and an arc, then filled sparkles, then the date and time
 * text. Its single Paint is mutated step by step, so each section inherits the style, colour and
 * stroke settings of the ones before it. textCard stacks CardLine rows as one vertically centred
 * block.
 */
package com.quarora.app.presentation.widgets.calendar.designs

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF

import androidx.core.content.res.ResourcesCompat

import com.quarora.app.core.util.PoppinsTypefaceHelper

/** Canvas bitmaps for calendar designs. */
object CalendarBitmaps {

    /** Four-point sparkle used by the card icon. */
    private fun drawSparkle(canvas: Canvas, cx: Float, cy: Float, r: Float, paint: Paint) {
        // Control points sit 0.112·r from the centre (r=10 gives k=1.12), so each curve bows
        // inward and the arms taper to sharp points.
        val k = 0.28f * r * 0.4f
        val p = Path().apply {
            moveTo(cx, cy - r)
            quadTo(cx + k, cy - k, cx + r, cy)
            quadTo(cx + k, cy + k, cx, cy + r)
            quadTo(cx - k, cy + k, cx - r, cy)
            quadTo(cx - k, cy - k, cx, cy - r)
            close()
        }
        canvas.drawPath(p, paint)
    }

    /**
     * Glowing crystal calendar icon with the date line and the time underneath.
     * All positions are scaled by the width.
     */
    fun glowCalendar(w: Int, h: Int, dateLine: String, time: String, context: Context? = null): Bitmap {
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val cv = Canvas(bmp)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val el = Color.parseColor("#B39DFF")
        val cx = w / 2f
        // texTop is the body's vertical centre, not its top; for w=400 the body is 112×104 centred
        // at y=100.
        val texTop = w * 0.250f
        val texW = w * 0.280f
        val texH = w * 0.260f
        val cr = w * 0.05f

        // crystal body outline
        val rect = RectF(cx - texW / 2, texTop - texH / 2, cx + texW / 2, texTop + texH / 2)
        paint.style = Paint.Style.STROKE
        // This stroke setup is shared by the outline, binding line, legs, dots and arc.
        paint.strokeWidth = w * 0.035f
        paint.color = el
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        cv.drawRoundRect(rect, cr, cr, paint)

        // binding line
        val bindY = rect.top + texH * 0.28f
        cv.drawLine(rect.left, bindY, rect.right, bindY, paint)
        // legs
        val off = texW * 0.24f
        // Each leg starts above the top edge and ends below it, crossing the outline.
        val lt = rect.top - w * 0.04f
        val lb = rect.top + w * 0.03f
        cv.drawLine(cx - off, lt, cx - off, lb, paint)
        cv.drawLine(cx + off, lt, cx + off, lb, paint)
        // pearls
        val py = texTop + texH * 0.18f
        val px = texW * 0.18f
        val pr = w * 0.012f
        // The dots use the stroke paint, so they are drawn as rings.
        cv.drawCircle(cx - px, py - w * 0.015f, pr, paint)
        cv.drawCircle(cx + px, py - w * 0.015f, pr, paint)
        // smile
        val sw = texW * 0.16f
        // The arc sweeps 140° clockwise from 20°, which on a y-down canvas bends along the lower
        // half of its oval.
        cv.drawArc(
            RectF(cx - sw, py - w * 0.02f, cx + sw, py + w * 0.04f),
            20f, 140f, false, paint,
        )

        // sparkles
        paint.style = Paint.Style.FILL
        drawSparkle(cv, w * 0.250f, w * 0.33f, w * 0.032f, paint)
        drawSparkle(cv, w * 0.760f, w * 0.21f, w * 0.048f, paint)
        cv.drawCircle(w * 0.78f, w * 0.385f, w * 0.011f, paint)

        // date line in the accent colour
        paint.typeface = PoppinsTypefaceHelper.get(context, bold = true)
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = w * 0.100f
        cv.drawText(dateLine, cx, w * 0.565f, paint)

        // time underneath, in white
        paint.color = Color.WHITE
        paint.textSize = w * 0.300f
        // Every position scales with w, and h only sizes the bitmap, so h must exceed about 0.86·w
        // for the time to fit.
        cv.drawText(time, cx, w * 0.860f, paint)
        return bmp
    }

    /** Generic centred text card. */
    fun textCard(
        context: Context,
        w: Int,
        h: Int,
        fontRes: Int,
        lines: List<CardLine>,
    ): Bitmap {
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val cv = Canvas(bmp)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.typeface = ResourcesCompat.getFont(context, fontRes)
        paint.textAlign = Paint.Align.CENTER
        // even vertical distribution
        val gap = h * 0.020f
        // The pixel size of a row is its sizeFraction times h.
        val size = { l: CardLine -> l.sizeFraction * h }
        // With no lines, total becomes -gap and the loop never runs, so the bitmap stays
        // transparent.
        val total = lines.map(size).sum() + gap * (lines.size - 1)
        // For example, h=200 with fractions 0.3 and 0.2 gives 60+40+4=104, so the first row starts
        // at y=48.
        var y = (h - total) / 2f
        val cx = w / 2f
        for (l in lines) {
            paint.textSize = size(l)
            paint.color = l.color
            // The baseline sits at the bottom of the row's slot, raised by 40% of the descent, so
            // descenders spill only partly into the gap.
            val baseline = y + size(l) - paint.descent() * 0.40f
            cv.drawText(l.text, cx, baseline, paint)
            y += size(l) + gap
        }
        return bmp
    }
}
