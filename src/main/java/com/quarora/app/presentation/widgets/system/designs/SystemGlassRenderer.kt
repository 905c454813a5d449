/*
 * Draws a picture of the device readings for each SystemGlassDesign into a new ARGB bitmap, 400
 * pixels square, or 800 by 400 when wide. For each design, render chooses a reading, its text and
 * a title, then hands them to one of two painters. ring draws a circular gauge filled clockwise
 * from the top, with three centred lines of text. rows draws a title over evenly spaced labels,
 * each with an optional bar. sparkline separately draws a tiny level chart. Text uses Poppins
 * weights looked up on each call, and the accent colour marks the filled parts.
 */
package com.quarora.app.presentation.widgets.system.designs

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Build
import android.os.SystemClock
import com.quarora.app.core.util.PoppinsTypefaceHelper
import com.quarora.app.domain.model.NetworkSpeedSnapshot
import com.quarora.app.domain.model.SystemHealthSnapshot

/**
 * Draws each glass design's picture of the device readings: a ring with the reading for the tile
 * designs, labelled bars for the overview and detail designs, in the widget's accent colour.
 */
object SystemGlassRenderer {

    /**
     * Height of every bitmap and width of the square ones; ring and rows place their drawing at
     * fixed pixel offsets sized for this value.
     */
    private const val SIDE = 400

    fun render(
        context: Context,
        design: SystemGlassDesign,
        health: SystemHealthSnapshot,
        network: NetworkSpeedSnapshot?,
        accentArgb: Int,
        wide: Boolean,
    ): Bitmap {
        // A wide bitmap only doubles the width. ring centres on canvas.width, so its gauge stays
        // in the middle, while rows stretches its bars across the extra width.
        val bitmap = Bitmap.createBitmap(if (wide) SIDE * 2 else SIDE, SIDE, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val battery = health.battery
        val ram = health.ram
        val storage = health.storage
        // Turns bytes into gibibytes with one decimal in the default locale, e.g. 64_424_509_440
        // bytes gives 60.0.
        val gb = { bytes: Long -> "%.1f".format(bytes / 1_073_741_824f) }
        // Each design maps to one ring or rows call. ring takes a 0..1 fill fraction, the large
        // value text, the title and a detail line.
        when (design) {
            // The detail joins the known battery facts with " · ", e.g. "Overheat · 31.2°C · 4.12
            // V"; a missing temperature or voltage simply drops out.
            SystemGlassDesign.BATTERY_HEALTH -> ring(
                context, canvas, battery.level / 100f, accentArgb, "${battery.level}%", "Battery",
                listOfNotNull(battery.health, battery.temperatureCelsius?.let { "%.1f°C".format(it) }, battery.voltage?.let { "%.2f V".format(it) }).joinToString(" · "),
            )
            // The percent text truncates, so a used fraction of 0.756 shows 75%.
            SystemGlassDesign.STORAGE_RING -> ring(
                context, canvas, storage.usedFraction, accentArgb, "${(storage.usedFraction * 100).toInt()}%", "Storage",
                "${gb(storage.usedBytes)} of ${gb(storage.totalBytes)} GB",
            )
            SystemGlassDesign.MEMORY -> ring(
                context, canvas, ram.usedFraction, accentArgb, "${(ram.usedFraction * 100).toInt()}%", "Memory",
                "${ram.usedMb} of ${ram.totalMb} MB",
            )
            // The usage percent becomes the ring fraction by dividing by 100; the detail only
            // counts the per-core entries.
            SystemGlassDesign.CPU_TILE -> ring(
                context, canvas, health.cpu.totalUsagePct / 100f, accentArgb, "${health.cpu.totalUsagePct.toInt()}%", "CPU",
                "${health.cpu.coreUsages.size} cores",
            )
            // A fraction of 0 leaves only the faint track, because ring draws no fill at zero; a
            // null snapshot shows "--" for both speeds.
            SystemGlassDesign.NETWORK_TILE -> ring(
                context, canvas, 0f, accentArgb, "↓ ${network?.rxLabel ?: "--"}", "Network",
                "↑ ${network?.txLabel ?: "--"}",
            )
            SystemGlassDesign.TEMPERATURE_TILE -> {
                // The CPU temperature is used when present, the battery temperature otherwise; the
                // detail line names which one was used.
                val celsius = health.cpu.temperatureCelsius ?: battery.temperatureCelsius
                // The ring is full at 60 °C: 45 °C fills 0.75, anything above 60 is clamped to
                // full, and with no reading the ring shows "--" over an empty track.
                ring(
                    context, canvas, (celsius ?: 0f) / 60f, accentArgb, celsius?.let { "%.1f°C".format(it) } ?: "--", "Temperature",
                    if (health.cpu.temperatureCelsius != null) "CPU" else "Battery",
                )
            }
            // Uptime has no maximum, so this ring is always drawn full.
            SystemGlassDesign.UPTIME_TILE -> ring(context, canvas, 1f, accentArgb, uptime(), "Uptime", "since restart")
            // The score out of 100 becomes the fill, e.g. 82 fills 0.82; the detail repeats the
            // battery facts line.
            SystemGlassDesign.HEALTH_DETAILS -> ring(
                context, canvas, health.overallScore / 100f, accentArgb, "${health.overallScore}", "Health",
                listOfNotNull(battery.health, battery.temperatureCelsius?.let { "%.1f°C".format(it) }, battery.voltage?.let { "%.2f V".format(it) }).joinToString(" · "),
            )
            // These rows have null fractions, so they are labels with no bar; with three rows,
            // each gets 100 pixels.
            SystemGlassDesign.DEVICE_INFO -> rows(
                context, canvas, accentArgb, Build.MODEL,
                listOf("Android ${Build.VERSION.RELEASE}" to null, "API ${Build.VERSION.SDK_INT}" to null, "Up ${uptime()}" to null),
            )
            // The three designs share one four-bar layout; only DEVICE_BAR uses the device model
            // as its title.
            SystemGlassDesign.OVERVIEW, SystemGlassDesign.DEVICE_BAR, SystemGlassDesign.PERFORMANCE -> rows(
                context, canvas, accentArgb, if (design == SystemGlassDesign.DEVICE_BAR) Build.MODEL else "System",
                listOf(
                    "CPU ${health.cpu.totalUsagePct.toInt()}%" to health.cpu.totalUsagePct / 100f,
                    "RAM ${(ram.usedFraction * 100).toInt()}%" to ram.usedFraction,
                    "Storage ${(storage.usedFraction * 100).toInt()}%" to storage.usedFraction,
                    "Battery ${battery.level}%" to battery.level / 100f,
                ),
            )
        }
        return bitmap
    }

    /** A small area chart filled up to [value] percent, in the colour of column [index]. */
    fun sparkline(w: Int, h: Int, value: Int, index: Int): Bitmap {
        // The bitmap stays transparent above the level line; only the area beneath it is painted.
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The index wraps around the five colours, so index 7 takes the third.
        val color = SPARK_COLORS[index % SPARK_COLORS.size]
        // The value is clamped to 0..100 and measured up from the bottom: h 50 and value 40 give
        // top 30, which fills the lower 20 pixels.
        val top = h - h * value.coerceIn(0, 100) / 100f
        // alpha is set after color because assigning color also replaces the alpha; 70 of 255
        // gives a translucent fill.
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color; alpha = 70 }
        canvas.drawRect(0f, top, w.toFloat(), h.toFloat(), paint)
        // The same paint, now opaque and 3 pixels wide, draws the level line along the top of the
        // fill.
        paint.alpha = 255
        paint.strokeWidth = 3f
        canvas.drawLine(0f, top, w.toFloat(), top, paint)
        return bitmap
    }

    /**
     * Column colours in ARGB, read only by sparkline.
     */
    private val SPARK_COLORS = intArrayOf(
        0xFF53D6EE.toInt(), 0xFFA78BFA.toInt(), 0xFFFBBF24.toInt(), 0xFF4ADE80.toInt(), 0xFFF472B6.toInt(),
    )

    private fun uptime(): String {
        // Whole minutes since boot; elapsedRealtime keeps counting through deep sleep.
        val minutes = SystemClock.elapsedRealtime() / 60_000
        // From one day on it shows days and hours, otherwise hours and minutes: 1500 minutes gives
        // "1d 1h" and 135 gives "2h 15m".
        return if (minutes >= 24 * 60) "${minutes / (24 * 60)}d ${minutes / 60 % 24}h" else "${minutes / 60}h ${minutes % 60}m"
    }

    /**
     * Each call returns a new centre-aligned Paint, so a caller can change its alignment without
     * affecting any other text; weight is passed straight to PoppinsTypefaceHelper.getByWeight.
     */
    private fun textPaint(context: Context, size: Float, color: Int, weight: String) =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = PoppinsTypefaceHelper.getByWeight(context, weight)
            textSize = size
            this.color = color
            textAlign = Paint.Align.CENTER
        }

    /**
     * Draws a 300-pixel circular gauge centred horizontally between y 50 and y 350, with the
     * title, value and detail stacked inside it at fixed baselines.
     */
    private fun ring(
        context: Context, canvas: Canvas, fraction: Float, accent: Int, value: String, title: String, detail: String,
    ) {
        val cx = canvas.width / 2f
        val stroke = 26f
        val rect = RectF(cx - 150f, 50f, cx + 150f, 350f)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = stroke; strokeCap = Paint.Cap.ROUND }
        // A faint white full circle forms the track that the accent arc is drawn over.
        paint.color = Color.argb(60, 255, 255, 255)
        canvas.drawArc(rect, 0f, 360f, false, paint)
        paint.color = accent
        // The arc starts at the top (-90°) and sweeps clockwise, so a fraction of 0.75 sweeps
        // 270°; fractions above 1 are clamped, and zero or less draws no arc.
        if (fraction > 0f) canvas.drawArc(rect, -90f, 360f * fraction.coerceIn(0f, 1f), false, paint)
        canvas.drawText(title, cx, 160f, textPaint(context, 30f, Color.argb(200, 255, 255, 255), "regular"))
        // Values longer than 6 characters drop to the smaller size; "23.4°C" has exactly 6
        // characters and stays large.
        canvas.drawText(value, cx, 225f, textPaint(context, if (value.length > 6) 46f else 64f, Color.WHITE, "bold"))
        // Detail lines longer than 18 characters are drawn at 20 instead of 26.
        canvas.drawText(detail, cx, 275f, textPaint(context, if (detail.length > 18) 20f else 26f, Color.argb(200, 255, 255, 255), "regular"))
    }

    /**
     * Spreads the items evenly over the 300 pixels below the title. Each item is a left-aligned
     * label, plus a rounded bar when its fraction is not null.
     */
    private fun rows(context: Context, canvas: Canvas, accent: Int, title: String, items: List<Pair<String, Float?>>) {
        val left = 36f
        // Both edges keep a 36-pixel margin, so a wide canvas gets longer bars.
        val right = canvas.width - 36f
        canvas.drawText(title, canvas.width / 2f, 64f, textPaint(context, 36f, Color.WHITE, "bold"))
        val label = textPaint(context, 26f, Color.argb(220, 255, 255, 255), "medium").apply { textAlign = Paint.Align.LEFT }
        val bar = Paint(Paint.ANTI_ALIAS_FLAG)
        // Four items get 75 pixels each, with rows starting at y 110, 185, 260 and 335.
        val step = 300f / items.size
        items.forEachIndexed { i, (text, fraction) ->
            val y = 110f + i * step
            // The label baseline sits 24 pixels into the row; the bar lies 36 to 48 pixels in,
            // below the label.
            canvas.drawText(text, left, y + 24f, label)
            if (fraction != null) {
                bar.color = Color.argb(60, 255, 255, 255)
                canvas.drawRoundRect(RectF(left, y + 36f, right, y + 48f), 6f, 6f, bar)
                bar.color = accent
                // The accent part covers the clamped fraction of the width: 0.5 on a 400-pixel
                // canvas ends at 36 + 328 × 0.5 = 200.
                canvas.drawRoundRect(RectF(left, y + 36f, left + (right - left) * fraction.coerceIn(0f, 1f), y + 48f), 6f, 6f, bar)
            }
        }
    }
}
