/*
 * Draws the digital clock designs as bitmaps and supplies the time they show. clockNow() reads
 * clockTick and then the wall clock, so content that calls it during composition is invalidated
 * whenever a receiver bumps the tick. Each designN creates a fresh bitmap of its own fixed size
 * and draws on it with shared helpers for text paints, width fitting, vertical centring,
 * seven-segment and dot-matrix text. Pixels left undrawn stay transparent, because a new ARGB_8888
 * bitmap starts that way.
 */
package com.quarora.app.presentation.widgets.digitalclock.designs

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import androidx.compose.runtime.mutableIntStateOf
import androidx.core.content.res.ResourcesCompat
import com.quarora.app.R
import com.quarora.app.core.util.PoppinsTypefaceHelper
import com.quarora.app.domain.model.ClockSnapshot
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.cos
import kotlin.math.sin

/**
 * Bumped by the designs' minute ticks. clockNow() reads it, so a widget's content that took the
 * time recomposes on a tick even while its Glance session still runs (an update alone recomposes
 * nothing there).
 */
internal val clockTick = mutableIntStateOf(0)

/** The time the digital clock designs draw: one reading of the wall clock, in 12-hour form too. */
fun clockNow(): ClockSnapshot {
    // The value is discarded; reading the snapshot state is what makes a composition that calls
    // clockNow() depend on clockTick.
    clockTick.intValue
    // Every field comes from this one Calendar, so hour, minute and date belong to the same
    // instant even at a minute or midnight rollover.
    val cal = Calendar.getInstance()
    val loc = Locale.getDefault()
    val hour = cal.get(Calendar.HOUR_OF_DAY)
    // hour12 maps 0 to 12 and 13..23 to 1..11, and amPm turns at noon: hour 0 gives 12 AM, 12
    // gives 12 PM and 15 gives 3 PM. Day and month names are full names in the default locale, and
    // zoneId is the default zone's id.
    return ClockSnapshot(
        hour24 = hour,
        minute = cal.get(Calendar.MINUTE),
        second = cal.get(Calendar.SECOND),
        hour12 = if (hour % 12 == 0) 12 else hour % 12,
        amPm = if (hour < 12) "AM" else "PM",
        dayOfWeek = SimpleDateFormat("EEEE", loc).format(cal.time),
        dayOfMonth = cal.get(Calendar.DAY_OF_MONTH),
        month = SimpleDateFormat("MMMM", loc).format(cal.time),
        year = cal.get(Calendar.YEAR),
        weekNumber = cal.get(Calendar.WEEK_OF_YEAR),
        zoneId = cal.timeZone.id,
    )
}

/** Canvas bitmaps of the digital clock designs, each showing [ClockSnapshot] time in the accent colour. */
object ClockBitmaps {

    // Seven-segment masks, bit 0 = top segment a ... bit 6 = middle segment g.
    private val SEGMENTS = intArrayOf(0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F)
    private const val CYAN = 0xFF22D3EE.toInt()
    private const val AMBER = 0xFFFFB300.toInt()

    /**
     * hh and mm pad to two digits, so hour12 7 gives "07". time() keeps the hour unpadded, so 7:05
     * shows as "7:05" there but as "07" and "05" in designs that draw hh and mm separately.
     */
    private fun hh(now: ClockSnapshot) = "%02d".format(now.hour12)
    private fun mm(now: ClockSnapshot) = "%02d".format(now.minute)
    private fun time(now: ClockSnapshot) = "${now.hour12}:${mm(now)}"
    /**
     * dateLine keeps the first three characters of the localized day and month names, so
     * Wednesday, March and day 5 give "Wed, Mar 5". fullDate spells both names out and adds the
     * year.
     */
    private fun dateLine(now: ClockSnapshot) = "${now.dayOfWeek.take(3)}, ${now.month.take(3)} ${now.dayOfMonth}"
    private fun fullDate(now: ClockSnapshot) = "${now.month} ${now.dayOfMonth}, ${now.year}"
    /**
     * Keeps the RGB bits and sets the alpha byte, so withAlpha(accent, 30) is the accent at about
     * 12% opacity; alpha is meant to be 0..255.
     */
    private fun withAlpha(color: Int, alpha: Int) = (color and 0x00FFFFFF) or (alpha shl 24)

    /**
     * Centre alignment makes the x passed to drawText the middle of the string. Designs that join
     * two strings at one point switch to RIGHT and LEFT alignment instead.
     */
    private fun text(color: Int, size: Float, bold: Boolean = true) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        textSize = size
        textAlign = Paint.Align.CENTER
        typeface = PoppinsTypefaceHelper.get(null, bold)
    }

    /** Shrinks the text size so [s] fits in [maxWidth]. */
    private fun Paint.fit(s: String, maxWidth: Float) = apply { if (measureText(s) > maxWidth) textSize *= maxWidth / measureText(s) }

    /** Draws [s] centred on (x, cy). */
    private fun Canvas.centered(s: String, x: Float, cy: Float, p: Paint) = drawText(s, x, cy - (p.ascent() + p.descent()) / 2f, p)

    /**
     * Draws all seven segments of digit d as rounded bars of thickness t in a w-by-h box at (x,
     * y). Lit segments use on and the rest use off, so unlit segments still show faintly. The list
     * runs a, b, c, d, e, f, g, matching bit i of SEGMENTS[d]; for example 0x07 for 7 lights a, b
     * and c only. d must be 0..9 because it indexes SEGMENTS.
     */
    private fun Canvas.segmentDigit(d: Int, x: Float, y: Float, w: Float, h: Float, t: Float, on: Paint, off: Paint) {
        val half = h / 2f
        listOf(
            RectF(x + t, y, x + w - t, y + t),
            RectF(x + w - t, y + t, x + w, y + half),
            RectF(x + w - t, y + half, x + w, y + h - t),
            RectF(x + t, y + h - t, x + w - t, y + h),
            RectF(x, y + half, x + t, y + h - t),
            RectF(x, y + t, x + t, y + half),
            RectF(x + t, y + half - t / 2f, x + w - t, y + half + t / 2f),
        ).forEachIndexed { i, r -> drawRoundRect(r, t / 2f, t / 2f, if ((SEGMENTS[d] shr i) and 1 == 1) on else off) }
    }

    /** Seven-segment digits (and colons) of [s] centred on [cx], each [w] by [h]. */
    private fun Canvas.segmentText(s: String, cx: Float, y: Float, w: Float, h: Float, t: Float, on: Paint, off: Paint) {
        // Each character takes its own width, with a colon taking 2t, and gap is added once fewer
        // times than there are characters. For design3's "12:34" with w 84 and t 18, total is 4×84
        // + 36 + 4×25.2 = 472.8, so drawing starts 236.4 left of cx.
        val gap = w * 0.3f
        val total = s.sumOf { (if (it == ':') t * 2f else w).toDouble() }.toFloat() + gap * (s.length - 1)
        var x = cx - total / 2f
        for (ch in s) {
            if (ch == ':') {
                // A colon is two dots of radius 0.6t at 30% and 70% of the digit height, centred
                // in its 2t slot.
                drawCircle(x + t, y + h * 0.3f, t * 0.6f, on)
                drawCircle(x + t, y + h * 0.7f, t * 0.6f, on)
                x += t * 2f + gap
            } else {
                // Character.digit gives -1 for anything but 0..9, which SEGMENTS cannot index, so
                // s may hold only digits and colons.
                segmentDigit(Character.digit(ch, 10), x, y, w, h, t, on, off)
                x += w + gap
            }
        }
    }

    /** [s] as a dot matrix: the text is drawn [rows] pixels tall and each lit pixel becomes a dot. */
    private fun Canvas.dotText(s: String, cx: Float, cy: Float, pitch: Float, rows: Int, color: Int) {
        // The text is first rendered white into a small bitmap at rows × 1.2 px, about rows pixels
        // of glyph height, with a one-pixel margin around it. That bitmap is then enlarged by
        // sampling each pixel, not by drawing the text large.
        val p = text(Color.WHITE, rows * 1.2f)
        // cols is the measured width plus the two margin pixels, truncated to an integer; every
        // cell of the cols × (rows + 2) grid becomes one dot.
        val cols = (p.measureText(s) + 2).toInt()
        val small = Bitmap.createBitmap(cols, rows + 2, Bitmap.Config.ARGB_8888)
        Canvas(small).centered(s, cols / 2f, (rows + 2) / 2f, p)
        val dot = Paint(Paint.ANTI_ALIAS_FLAG)
        for (i in 0 until cols) for (j in 0 until rows + 2) {
            // Anti-aliased edge pixels are partly transparent, so only alpha above 110 of 255
            // counts as lit. The rest are drawn as faint dots at alpha 28, which keeps the whole
            // grid visible.
            val lit = Color.alpha(small.getPixel(i, j)) > 110
            dot.color = if (lit) color else withAlpha(color, 28)
            // Dots are pitch apart around (cx, cy) with radius 0.38 pitch; design4's 11 rows at
            // pitch 14 make a grid 13 × 14 = 182 px tall.
            drawCircle(cx + (i - cols / 2f) * pitch, cy + (j - (rows + 2) / 2f) * pitch, pitch * 0.38f, dot)
        }
    }

    /** Modern Segment: hour and minute in white, the seconds in the accent, with unit labels. */
    fun design1(context: Context, now: ClockSnapshot, accent: Int): Bitmap = unitClock(context, now, accent, blocks = false)

    /** Sporty Digital: hour, minute and second blocks in the accent. */
    fun design2(context: Context, now: ClockSnapshot, accent: Int): Bitmap = unitClock(context, now, accent, blocks = true)

    /**
     * Lays out hour, minute and second in three columns centred at x 100, 300 and 500 of a 600 ×
     * 240 bitmap, with the value above and the name below. With blocks, each column gets a 176 ×
     * 150 accent frame and every value and name is in the accent. Without blocks, only the seconds
     * column (i = 2) uses the accent, and the rest stay white and light grey.
     */
    private fun unitClock(context: Context, now: ClockSnapshot, accent: Int, blocks: Boolean): Bitmap {
        val bmp = Bitmap.createBitmap(600, 240, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        // The digit paint's typeface is fetched again with the context, replacing the one text()
        // set without it.
        val digits = text(Color.WHITE, 110f).apply { typeface = PoppinsTypefaceHelper.get(context, true) }
        val label = text(Color.LTGRAY, 26f, bold = false)
        val frame = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 5f; color = accent }
        listOf(hh(now) to "HOUR", mm(now) to "MIN", "%02d".format(now.second) to "SEC").forEachIndexed { i, (value, name) ->
            val x = 100f + i * 200f
            if (blocks) c.drawRoundRect(RectF(x - 88f, 20f, x + 88f, 170f), 24f, 24f, frame)
            digits.color = if (blocks || i == 2) accent else Color.WHITE
            c.centered(value, x, 95f, digits)
            label.color = if (blocks || i == 2) accent else Color.LTGRAY
            c.centered(name, x, 210f, label)
        }
        return bmp
    }

    /** Seven Segment: segment digits with the unlit segments faint, AM/PM and the date. */
    fun design3(now: ClockSnapshot, accentArgb: Int): Bitmap {
        val bmp = Bitmap.createBitmap(600, 280, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        val on = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = accentArgb }
        val off = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = withAlpha(accentArgb, 30) }
        // The time is centred at x 250 rather than the middle 300, leaving the right edge free for
        // AM/PM at x 550. The digits run from y 30 to 200, above the date at 245.
        c.segmentText("${hh(now)}:${mm(now)}", 250f, 30f, 84f, 170f, 18f, on, off)
        c.centered(now.amPm, 550f, 60f, text(accentArgb, 34f))
        c.centered(dateLine(now).uppercase(), 300f, 245f, text(Color.WHITE, 34f, bold = false))
        return bmp
    }

    /** Dot Matrix: hour over minute in dots, AM/PM below. */
    fun design4(now: ClockSnapshot, accentArgb: Int): Bitmap {
        val bmp = Bitmap.createBitmap(400, 440, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        // Both lines use the same 11-row grid, so the hour and minute dots line up. Each grid is
        // 182 px tall, so the hour spans about y 9 to 191 and the minute 194 to 376, above AM/PM.
        c.dotText(hh(now), 200f, 100f, 14f, 11, accentArgb)
        c.dotText(mm(now), 200f, 285f, 14f, 11, accentArgb)
        c.centered(now.amPm, 200f, 410f, text(accentArgb, 40f))
        return bmp
    }

    /** Block Digital: chunky LCD digits, hour over minute, AM/PM below. */
    fun design5(now: ClockSnapshot, accentArgb: Int): Bitmap {
        val bmp = Bitmap.createBitmap(400, 460, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        val on = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = accentArgb }
        val off = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = withAlpha(accentArgb, 24) }
        // Each two-digit string is 2 × 110 + 33 = 253 px wide around x 200, with the hour from y
        // 20 and the minute from y 215, each 170 px tall.
        c.segmentText(hh(now), 200f, 20f, 110f, 170f, 30f, on, off)
        c.segmentText(mm(now), 200f, 215f, 110f, 170f, 30f, on, off)
        c.centered(now.amPm, 200f, 425f, text(accentArgb, 40f))
        return bmp
    }

    /** Outline Minimal: outlined hour over minute, AM/PM below. */
    fun design6(now: ClockSnapshot, accentArgb: Int): Bitmap {
        val bmp = Bitmap.createBitmap(400, 460, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        // Stroke style draws only the glyph outlines, 5 px thick, and leaves their insides
        // transparent.
        val outline = text(accentArgb, 190f).apply { style = Paint.Style.STROKE; strokeWidth = 5f }
        c.centered(hh(now), 200f, 110f, outline)
        c.centered(mm(now), 200f, 300f, outline)
        c.centered(now.amPm, 200f, 425f, text(accentArgb, 40f, bold = false))
        return bmp
    }

    /** Wide Digital: big bold time, an AM/PM chip and the date line. */
    fun design7(now: ClockSnapshot, accentArgb: Int): Bitmap {
        val bmp = Bitmap.createBitmap(680, 280, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        val t = time(now)
        // The time starts at 170 px and shrinks only if it is wider than 480 px; w is measured
        // after fitting so the chip is placed from the width actually drawn.
        val big = text(accentArgb, 170f).fit(t, 480f)
        val w = big.measureText(t)
        c.centered(t, 290f, 115f, big)
        // The time is centred at x 290, so its right edge is at 290 + w/2 and the 100 px chip
        // begins 20 px after it. At the full 480 px width, the chip spans x 550 to 650.
        val chipX = 290f + w / 2f + 20f
        c.drawRoundRect(RectF(chipX, 50f, chipX + 100f, 104f), 27f, 27f, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = accentArgb })
        c.centered(now.amPm, chipX + 50f, 77f, text(Color.BLACK, 32f))
        c.centered(dateLine(now), 340f, 245f, text(Color.WHITE, 40f, bold = false))
        return bmp
    }

    /** Flip Clock: hour and minute on two split cards, the date below. */
    fun design8(now: ClockSnapshot, accentArgb: Int): Bitmap {
        val bmp = Bitmap.createBitmap(640, 320, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        val card = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF26262C.toInt() }
        val split = Paint().apply { color = Color.BLACK; strokeWidth = 4f }
        val digits = text(accentArgb, 150f)
        // Cards are 290 px wide, at left 20 and 330, leaving a 20 px gap between them.
        listOf(hh(now), mm(now)).forEachIndexed { i, value ->
            val left = 20f + i * 310f
            c.drawRoundRect(RectF(left, 10f, left + 290f, 230f), 28f, 28f, card)
            c.centered(value, left + 145f, 120f, digits)
            // The divider is drawn after the digits, across each card at y 120 where the digits
            // are centred, so it cuts them in half like a flip card.
            c.drawLine(left, 120f, left + 290f, 120f, split)
        }
        c.centered("${dateLine(now)}  ${now.amPm}", 320f, 285f, text(Color.WHITE, 38f, bold = false))
        return bmp
    }

    /** Striped Digital: the time cut by scanlines, AM/PM and the date. */
    fun design9(now: ClockSnapshot, accentArgb: Int): Bitmap {
        val bmp = Bitmap.createBitmap(640, 300, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        c.centered(time(now), 320f, 110f, text(accentArgb, 180f))
        // CLEAR sets the covered pixels to fully transparent, so the stripes erase parts of the
        // time already drawn rather than paint over it.
        val clear = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
        var y = 20f
        // Stripes are 4 px tall every 11 px, from y 20 while y is below 210. That gives 18
        // stripes, the last from 207 to 211. The date is drawn afterwards, so it stays whole.
        while (y < 210f) {
            c.drawRect(0f, y, 640f, y + 4f, clear)
            y += 11f
        }
        c.centered("${now.amPm}  ·  ${dateLine(now)}", 320f, 260f, text(Color.WHITE, 38f, bold = false))
        return bmp
    }

    /** Neumorphic: soft embossed digits (light and dark shadows) and a subtle date line. */
    fun design10(now: ClockSnapshot, accentArgb: Int): Bitmap {
        val bmp = Bitmap.createBitmap(640, 300, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        val digits = text(accentArgb, 170f)
        // The light shadow, offset up and left, is drawn first. setShadowLayer on the same paint
        // then replaces it with a dark shadow down and right, and the second drawing puts the text
        // over both shadows.
        digits.setShadowLayer(10f, -6f, -6f, 0x66FFFFFF)
        c.centered(time(now), 320f, 115f, digits)
        digits.setShadowLayer(10f, 6f, 6f, 0xAA000000.toInt())
        c.centered(time(now), 320f, 115f, digits)
        c.centered("${dateLine(now)}  ${now.amPm}", 320f, 255f, text(withAlpha(Color.WHITE, 170), 36f, bold = false))
        return bmp
    }

    /** Circle Accent: the time inside a thin ring with an accent dot at the minute. */
    fun design11(now: ClockSnapshot, accentArgb: Int): Bitmap {
        val bmp = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 6f; color = withAlpha(accentArgb, 140) }
        c.drawCircle(200f, 200f, 180f, ring)
        // Minutes become degrees clockwise from 12 o'clock, 6 per minute. x uses sin and y
        // subtracts cos because canvas y grows downward, so minute 15 puts the dot at (380, 200)
        // and minute 30 at (200, 380).
        val a = Math.toRadians(now.minute * 6.0)
        c.drawCircle(200f + 180f * sin(a).toFloat(), 200f - 180f * cos(a).toFloat(), 14f, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = accentArgb })
        c.centered(time(now), 200f, 185f, text(accentArgb, 100f))
        c.centered(now.amPm, 200f, 275f, text(Color.WHITE, 36f, bold = false))
        return bmp
    }

    /** Glow Frame: a glowing frame around the day, the time and the full date. */
    fun design12(now: ClockSnapshot, accentArgb: Int): Bitmap {
        val bmp = Bitmap.createBitmap(640, 340, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        // A shadow layer with no offset, in the stroke's own colour, spreads an 18 px glow on both
        // sides of the frame.
        val frame = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 6f; color = accentArgb; setShadowLayer(18f, 0f, 0f, accentArgb) }
        c.drawRoundRect(RectF(24f, 24f, 616f, 316f), 40f, 40f, frame)
        c.centered(now.dayOfWeek.uppercase(), 320f, 75f, text(accentArgb, 34f))
        // The joined time and AM/PM are fitted to 540 px, which leaves margin inside the 592 px
        // wide frame.
        c.centered("${time(now)} ${now.amPm}", 320f, 170f, text(Color.WHITE, 110f).fit("${time(now)} ${now.amPm}", 540f))
        c.centered(fullDate(now), 320f, 265f, text(withAlpha(Color.WHITE, 190), 34f, bold = false))
        return bmp
    }

    /** Aurora Orbit: orbital arcs around a split-colour time (hour in the accent, minute in white). */
    fun design13(now: ClockSnapshot, accentArgb: Int): Bitmap {
        val bmp = Bitmap.createBitmap(680, 260, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        val arc = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 5f; color = accentArgb; setShadowLayer(12f, 0f, 0f, accentArgb) }
        // Canvas arc angles start at 3 o'clock and run clockwise. So 200° to 340° traces the upper
        // side of the first oval, and the second arc, 20° to 160°, traces the lower side of a
        // slightly smaller oval.
        c.drawArc(RectF(20f, 20f, 660f, 240f), 200f, 140f, false, arc)
        arc.color = 0xFFA78BFA.toInt()
        c.drawArc(RectF(40f, 30f, 640f, 230f), 20f, 140f, false, arc)
        // The hour is right-aligned and ":mm" left-aligned at the same x 330, so the colon starts
        // exactly where the hour ends, whether the hour has one digit or two.
        val hour = text(accentArgb, 130f).apply { textAlign = Paint.Align.RIGHT }
        val minute = text(Color.WHITE, 130f).apply { textAlign = Paint.Align.LEFT }
        c.drawText("${now.hour12}", 330f, 175f, hour)
        c.drawText(":${mm(now)}", 330f, 175f, minute)
        return bmp
    }

    /** Cursive Script: the time in Dancing Script with a flourish beneath, in the accent. */
    fun design14(context: Context, now: ClockSnapshot, accent: Int): Bitmap {
        val bmp = Bitmap.createBitmap(680, 280, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        val t = "${time(now)} ${now.amPm.lowercase()}"
        // The script typeface is set before fit, so the width is measured in the font actually
        // drawn; the lowercase am/pm is part of the fitted string.
        val script = text(accent, 170f).apply { typeface = ResourcesCompat.getFont(context, R.font.dancing_script) }.fit(t, 620f)
        c.centered(t, 340f, 120f, script)
        val flourish = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 5f; strokeCap = Paint.Cap.ROUND; color = accent }
        // One cubic curve from (120, 235) to (560, 225) whose control points pull it up and then
        // down, beneath the time.
        c.drawPath(Path().apply { moveTo(120f, 235f); cubicTo(260f, 190f, 420f, 280f, 560f, 225f) }, flourish)
        return bmp
    }

    /** Neon Tube: the hour glowing in the accent, the minute in cyan. */
    fun design15(now: ClockSnapshot, accent: Int): Bitmap {
        val bmp = Bitmap.createBitmap(600, 260, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        val hour = text(accent, 160f, bold = false).apply { textAlign = Paint.Align.RIGHT; setShadowLayer(20f, 0f, 0f, accent) }
        val minute = text(CYAN, 160f, bold = false).apply { textAlign = Paint.Align.LEFT; setShadowLayer(20f, 0f, 0f, CYAN) }
        // This uses the same shared anchor as design13, at x 290: the hour ends there and ":mm"
        // begins there, each glowing in its own colour.
        c.drawText("${now.hour12}", 290f, 180f, hour)
        c.drawText(":${mm(now)}", 290f, 180f, minute)
        c.centered(now.amPm, 560f, 60f, text(accent, 32f))
        return bmp
    }

    /** Starlight Sky: a starfield and a crescent moon behind the glowing time. */
    fun design16(now: ClockSnapshot, accent: Int): Bitmap {
        val bmp = Bitmap.createBitmap(640, 320, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        val star = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
        // A fixed seed gives the same 40 stars every time the bitmap is redrawn, so the sky does
        // not change from minute to minute.
        val rnd = java.util.Random(7)
        repeat(40) {
            // Each star gets alpha 80..249 and a radius from 1.5 to under 4 px, anywhere on the
            // 640 × 320 bitmap.
            star.alpha = 80 + rnd.nextInt(170)
            c.drawCircle(rnd.nextFloat() * 640f, rnd.nextFloat() * 320f, 1.5f + rnd.nextFloat() * 2.5f, star)
        }
        // The crescent is a 42 px disc minus a 38 px disc shifted up and right, which leaves a lit
        // edge on the lower left.
        val moon = Path().apply {
            addCircle(560f, 70f, 42f, Path.Direction.CW)
            op(Path().apply { addCircle(580f, 58f, 38f, Path.Direction.CW) }, Path.Op.DIFFERENCE)
        }
        c.drawPath(moon, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFDE68A.toInt() })
        c.centered(time(now), 300f, 170f, text(accent, 150f).apply { setShadowLayer(22f, 0f, 0f, accent) })
        c.centered(now.amPm, 300f, 280f, text(withAlpha(accent, 200), 34f, bold = false))
        return bmp
    }

    /** Purple Prism: a faceted hexagon with the time and the date at its centre. */
    fun design17(now: ClockSnapshot, accent: Int): Bitmap {
        val bmp = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        // Six vertices at radius 185 around the centre, starting at -90°, the top, and stepping
        // 60° clockwise.
        val pts = (0 until 6).map { Math.toRadians(60.0 * it - 90.0).let { a -> Pair(200f + 185f * cos(a).toFloat(), 200f + 185f * sin(a).toFloat()) } }
        val facet = Paint(Paint.ANTI_ALIAS_FLAG)
        pts.forEachIndexed { i, (x, y) ->
            val (nx, ny) = pts[(i + 1) % 6]
            // Each facet is the triangle from the centre to two neighbouring vertices, and (i + 1)
            // % 6 closes the ring at the last one. Alphas cycle 40, 75, 110, so opposite facets
            // share a shade.
            facet.color = withAlpha(accent, 40 + (i % 3) * 35)
            c.drawPath(Path().apply { moveTo(200f, 200f); lineTo(x, y); lineTo(nx, ny); close() }, facet)
        }
        c.centered(time(now), 200f, 180f, text(Color.WHITE, 96f))
        c.centered("${now.dayOfWeek.take(3).uppercase()} ${now.dayOfMonth}", 200f, 262f, text(Color.WHITE, 32f, bold = false))
        return bmp
    }

    /** Violet Rings: linked hour and minute rings with the day and AM/PM beneath. */
    fun design18(now: ClockSnapshot, accent: Int): Bitmap {
        val bmp = Bitmap.createBitmap(560, 360, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 10f; color = accent }
        // Ring centres are 180 apart with radius 120, so the rings overlap in the middle. The
        // digits sit 20 px outward from each centre, at 170 and 390, away from the overlap.
        c.drawCircle(190f, 150f, 120f, ring)
        c.drawCircle(370f, 150f, 120f, ring)
        val digits = text(Color.WHITE, 100f)
        c.centered(hh(now), 170f, 150f, digits)
        c.centered(mm(now), 390f, 150f, digits)
        c.centered("${now.dayOfWeek.uppercase()} · ${now.amPm}", 280f, 325f, text(accent, 32f))
        return bmp
    }

    /** Purple Pulse: a wide time over a glowing pulse rail. */
    fun design19(now: ClockSnapshot, accent: Int): Bitmap {
        val bmp = Bitmap.createBitmap(680, 260, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        c.centered("${time(now)} ${now.amPm}", 340f, 100f, text(accent, 130f).fit("${time(now)} ${now.amPm}", 640f))
        val rail = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 6f; color = accent; setShadowLayer(14f, 0f, 0f, accent) }
        // A flat rail at y 215 with a spike between x 280 and 380, stroked with a glow.
        c.drawPath(Path().apply {
            moveTo(30f, 215f); lineTo(280f, 215f); lineTo(305f, 180f); lineTo(335f, 245f); lineTo(360f, 200f); lineTo(380f, 215f); lineTo(650f, 215f)
        }, rail)
        return bmp
    }

    /** Solar Dial: the golden time inside a ring of rays. */
    fun design20(now: ClockSnapshot, accent: Int): Bitmap {
        val bmp = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        val ray = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 6f; strokeCap = Paint.Cap.ROUND; color = accent }
        // 24 rays, one every 15°, all ending at radius 188. Even-numbered rays start at 150 and
        // odd ones at 162, so they alternate long and short.
        for (i in 0 until 24) {
            val a = Math.toRadians(i * 15.0)
            val inner = if (i % 2 == 0) 150f else 162f
            c.drawLine(200f + inner * sin(a).toFloat(), 200f - inner * cos(a).toFloat(), 200f + 188f * sin(a).toFloat(), 200f - 188f * cos(a).toFloat(), ray)
        }
        c.drawCircle(200f, 200f, 132f, Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 4f; color = withAlpha(accent, 150) })
        c.centered(time(now), 200f, 190f, text(accent, 88f))
        c.centered(now.amPm, 200f, 262f, text(AMBER, 32f))
        return bmp
    }

    /** Golden Split: hour and minute panels joined by a glowing beam. */
    fun design21(now: ClockSnapshot, accent: Int): Bitmap {
        val bmp = Bitmap.createBitmap(680, 260, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        val panel = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 5f; color = accent }
        val beam = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 8f; color = AMBER; setShadowLayer(16f, 0f, 0f, AMBER) }
        // The beam is drawn first and spans x 250 to 430, exactly the gap between the panels'
        // edges (20 to 250 and 430 to 660).
        c.drawLine(250f, 130f, 430f, 130f, beam)
        val digits = text(accent, 130f)
        listOf(hh(now), mm(now)).forEachIndexed { i, value ->
            val left = 20f + i * 410f
            c.drawRoundRect(RectF(left, 30f, left + 230f, 230f), 32f, 32f, panel)
            c.centered(value, left + 115f, 130f, digits)
        }
        // AM/PM sits below the beam, centred between the two panels.
        c.centered(now.amPm, 340f, 195f, text(AMBER, 30f))
        return bmp
    }
}
