/*
 * Reads and writes a widget theme kept in one private SharedPreferences file, and turns it into
 * Glance colors, font weights, background modifiers and ready-drawn bitmaps for widget layouts.
 * saveTheme writes every theme key in a single commit and raises a version counter. The getters
 * read their key again on each call and fall back to the defaults below, so a read made after a
 * save sees the new values. The composable helpers take the Context from LocalContext, and the
 * renderers draw text and weather icons into ARGB_8888 bitmaps sized to their content.
 * styledWidgetBackground sizes the widget root from LocalSize and a style number, and the
 * per-widget wrappers at the end delegate to it.
 */
package com.quarora.app.core.util

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.background
import androidx.glance.appwidget.cornerRadius
import androidx.glance.layout.height
import androidx.glance.layout.width
import androidx.glance.text.FontFamily
import androidx.glance.text.FontWeight
import androidx.glance.unit.ColorProvider
import com.quarora.app.R
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

/**
 * Shared theme helper for ALL widget Glance composables.
 *
 * Reads the user's selected accent color from SharedPreferences and provides
 * Glance-compatible color helpers so all widgets honor the global theme.
 */
object WidgetThemeHelper {

    /**
     * Every getter and saveTheme open this same file with MODE_PRIVATE, so the keys below are
     * meaningful only inside it.
     */
    const val PREFS = "cgw_themes"
    const val KEY_ACCENT = "accent_argb"
    const val KEY_BG = "bg_argb"
    const val KEY_BG_SECONDARY = "bg_secondary_argb"
    const val KEY_BG_STYLE = "bg_style"
    const val KEY_BLUR = "blur_level"
    const val KEY_BLUR_FLOAT = "blur_float"
    const val KEY_TRANSPARENCY = "bg_transparency"
    const val KEY_BORDER_WIDTH = "border_width"
    const val KEY_RADIUS = "corner_radius"
    const val KEY_APPLY_ALL = "apply_all_widgets"
    const val KEY_DARK_WIDGET_THEME = "dark_widget_theme"
    const val KEY_FONT_WEIGHT = "font_weight"
    const val KEY_TEXT_PRIMARY = "text_primary_argb"
    const val KEY_TEXT_SECONDARY = "text_secondary_argb"
    const val KEY_FONT_SIZE_STEP = "font_size_step"
    const val KEY_CUSTOM_THEMES = "custom_themes"
    /**
     * getThemeDrawableRes reads the selected kind and id, and saveTheme writes them only when the
     * caller passes a non-null value, so a selection stays in place across saves that omit it.
     */
    const val KEY_SELECTED_KIND = "selected_theme_kind"
    const val KEY_SELECTED_ID = "selected_theme_id"
    /**
     * A counter that saveTheme raises by one on every save, so the stored value changes with each
     * write even when every theme value stays the same.
     */
    private const val KEY_THEME_VERSION = "theme_version"

    /**
     * These defaults are returned only while a key is absent, which means before the first
     * saveTheme; after that, saveTheme has written every key except the selection pair.
     */
    private val DEFAULT_ACCENT = Color(0xFF7C3AED)
    private val DEFAULT_BG = Color(0xFF1A0A2E)
    /**
     * "bold" is also what getTypeface and widgetFontWeight fall through to for any string they do
     * not name, so an unknown stored weight renders like the default.
     */
    private const val DEFAULT_FONT_WEIGHT = "bold"
    private const val DEFAULT_DARK_WIDGET_THEME = true
    /**
     * The blur and radius defaults sit inside the ranges saveTheme clamps to (blur level 0..2,
     * radius 8..32), so saving the defaults back stores them unchanged.
     */
    private const val DEFAULT_BLUR = 2
    private const val DEFAULT_BLUR_FLOAT = 0.75f
    private const val DEFAULT_TRANSPARENCY = 0.80f
    private const val DEFAULT_BORDER_WIDTH = 2
    private const val DEFAULT_RADIUS = 24
    private const val DEFAULT_BG_STYLE = "gradient_vertical"

    /**
     * Each getter looks the preference file up again and reads a single key, and this object keeps
     * no cache of its own, so callers that need several values pay one lookup per value.
     */
    fun getAccentArgb(context: Context): Int =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getInt(KEY_ACCENT, DEFAULT_ACCENT.toArgb())

    fun getBackgroundArgb(context: Context): Int =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getInt(KEY_BG, DEFAULT_BG.toArgb())

    /**
     * getString is a platform call typed as nullable here, so the elvis gives the non-null return
     * a fallback if it ever yields null; the stored style string is not checked against any known
     * list.
     */
    fun getBackgroundStyle(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_BG_STYLE, DEFAULT_BG_STYLE) ?: DEFAULT_BG_STYLE

    fun getBlurLevel(context: Context): Int =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getInt(KEY_BLUR, DEFAULT_BLUR)

    fun getBlurFloat(context: Context): Float =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getFloat(KEY_BLUR_FLOAT, DEFAULT_BLUR_FLOAT)

    fun getTransparency(context: Context): Float =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getFloat(KEY_TRANSPARENCY, DEFAULT_TRANSPARENCY)

    fun getBorderWidth(context: Context): Int =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getInt(KEY_BORDER_WIDTH, DEFAULT_BORDER_WIDTH)

    fun getCornerRadius(context: Context): Int =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getInt(KEY_RADIUS, DEFAULT_RADIUS)

    /**
     * With no stored secondary color, this returns the primary background, so a theme saved
     * without a secondary reads as a single color.
     */
    fun getSecondaryBackgroundArgb(context: Context): Int =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getInt(KEY_BG_SECONDARY, getBackgroundArgb(context))

    /**
     * Unlike the other flags, this one has no named default constant: it defaults to true when the
     * key is absent.
     */
    fun isApplyAllEnabled(context: Context): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getBoolean(KEY_APPLY_ALL, true)

    fun isDarkWidgetTheme(context: Context): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getBoolean(KEY_DARK_WIDGET_THEME, DEFAULT_DARK_WIDGET_THEME)

    fun getAccentColor(context: Context): Color = Color(getAccentArgb(context))

    /**
     * The fallback depends on the dark flag only until the first save, because saveTheme always
     * writes KEY_TEXT_PRIMARY; after that the stored color is returned whatever the mode.
     */
    fun getPrimaryTextArgb(context: Context): Int =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getInt(KEY_TEXT_PRIMARY, defaultPrimaryTextArgb(isDarkWidgetTheme(context)))

    /**
     * The dark-mode inverse is the stored background color, so inverse text matches the widget
     * background; in light mode it is opaque white, whatever the background.
     */
    fun getInverseTextArgb(context: Context): Int =
        if (isDarkWidgetTheme(context)) getBackgroundArgb(context) else 0xFFFFFFFF.toInt()

    fun getSecondaryTextArgb(context: Context): Int =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getInt(KEY_TEXT_SECONDARY, defaultSecondaryTextArgb(isDarkWidgetTheme(context)))

    /**
     * Defaults for the dark and light modes; saveTheme compares stored colors against these to
     * decide whether a text color should follow a change of mode.
     */
    private fun defaultPrimaryTextArgb(dark: Boolean): Int =
        if (dark) 0xFFFFFFFF.toInt() else 0xFF111827.toInt()

    /**
     * Both secondary defaults carry a partial alpha byte, unlike the opaque primary ones, so
     * secondary text lets the background show through.
     */
    private fun defaultSecondaryTextArgb(dark: Boolean): Int =
        if (dark) 0xCCE5E7EB.toInt() else 0xCC374151.toInt()

    /**
     * Each of these three composables reads the preferences during composition, so a Glance update
     * after saveTheme picks up the new text colors without any other notification.
     */
    @Composable
    fun primaryTextColorProvider(): ColorProvider {
        val context = LocalContext.current
        return ColorProvider(Color(getPrimaryTextArgb(context)))
    }

    @Composable
    fun secondaryTextColorProvider(): ColorProvider {
        val context = LocalContext.current
        return ColorProvider(Color(getSecondaryTextArgb(context)))
    }

    @Composable
    fun inverseTextColorProvider(): ColorProvider {
        val context = LocalContext.current
        return ColorProvider(Color(getInverseTextArgb(context)))
    }

    /**
     * The background is a fixed drawable, so the stored accent, background colors, blur and
     * transparency have no effect here; the background element is added after the caller's
     * modifier chain.
     */
    @Composable
    fun themedWidgetBackground(modifier: GlanceModifier = GlanceModifier): GlanceModifier =
        modifier.background(
            androidx.glance.ImageProvider(R.drawable.wbg_glass_transparent)
        )

    /**
     * Extension form for chaining; with one argument it resolves to the overload above that takes
     * the modifier, so both produce the same chain.
     */
    @Composable
    fun GlanceModifier.themedWidgetBackground(): GlanceModifier = themedWidgetBackground(this)

    fun getFontWeight(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_FONT_WEIGHT, DEFAULT_FONT_WEIGHT) ?: DEFAULT_FONT_WEIGHT

    /**
     * Maps the stored weight to a platform Typeface style, which only distinguishes normal from
     * bold: "regular" and "medium" both give NORMAL, and "bold" or any other string gives BOLD.
     */
    fun getTypeface(context: Context): Int {
        return when (getFontWeight(context)) {
            "regular" -> android.graphics.Typeface.NORMAL
            "medium" -> android.graphics.Typeface.NORMAL
            else -> android.graphics.Typeface.BOLD
        }
    }

    /**
     * Glance's FontWeight does have a Medium step, so here "medium" stays distinct from "regular",
     * unlike in getTypeface; any other string falls back to Bold.
     */
    @Composable
    fun widgetFontWeight(): FontWeight {
        val context = LocalContext.current
        return when (getFontWeight(context)) {
            "regular" -> FontWeight.Normal
            "medium" -> FontWeight.Medium
            else -> FontWeight.Bold
        }
    }

    val poppinsGlanceFontFamily = FontFamily("poppins")

    /**
     * Draws one line of text centered in a tightly sized transparent bitmap. When fontWeight is
     * not given, it follows isBold ("bold" or "regular"). A positive maxTextWidthDp cuts the text
     * with an end ellipsis to that width, and 0 leaves it whole. Example: 14 sp at scaledDensity 2
     * gives a 28 px text size, and a maxTextWidthDp of 100 at density 3 allows 300 px.
     */
    fun renderTextBitmap(
        context: Context,
        text: String,
        fontSizeSp: Float,
        colorArgb: Int,
        isBold: Boolean = false,
        fontWeight: String = if (isBold) "bold" else "regular",
        letterSpacingEm: Float = 0f,
        maxTextWidthDp: Float = 0f,
    ): android.graphics.Bitmap {
        // scaledDensity converts sp to pixels and includes the user's font scale, while density
        // converts the dp width limit below, so text size follows the font setting but the width
        // limit does not.
        val scaledDensity = context.resources.displayMetrics.scaledDensity
        val density = context.resources.displayMetrics.density
        val paint = android.text.TextPaint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply {
            // The typeface comes from PoppinsTypefaceHelper by the same weight string used
            // elsewhere in this object; letter spacing is in em and is set only when it is
            // non-zero.
            typeface = PoppinsTypefaceHelper.getByWeight(context, fontWeight)
            textSize = fontSizeSp * scaledDensity
            color = colorArgb
            style = android.graphics.Paint.Style.FILL
            if (letterSpacingEm != 0f) letterSpacing = letterSpacingEm
        }
        // Ellipsizing happens before measuring, so the bitmap is sized to the shortened string,
        // not the original.
        val displayText = if (maxTextWidthDp > 0f) {
            android.text.TextUtils.ellipsize(
                text,
                paint,
                maxTextWidthDp * density,
                android.text.TextUtils.TruncateAt.END,
            ).toString()
        } else {
            text
        }
        val textWidth = paint.measureText(displayText)
        val fm = paint.fontMetrics
        // bottom minus top covers the font's full vertical extent, which is taller than ascent
        // plus descent, so glyphs with deep accents or descenders are not clipped.
        val textHeight = fm.bottom - fm.top
        // Adds 4 px of padding on each axis, so even empty text yields at least a 4 by 4 bitmap.
        // Example: a measured width of 57.3 px gives ceil 58 + 4 = 62 px.
        val bitmap = android.graphics.Bitmap.createBitmap(
            max(1, ceil(textWidth.toDouble()).toInt() + 4),
            max(1, ceil(textHeight.toDouble()).toInt() + 4),
            android.graphics.Bitmap.Config.ARGB_8888
        )
        val canvas = android.graphics.Canvas(bitmap)
        // x centers the measured width, for example (62 - 57.3) / 2 = 2.35 px. The baseline
        // centers the span between ascent and descent: with ascent -26, descent 7 and height 40, y
        // is 20 - (-19 / 2) = 29.5.
        canvas.drawText(displayText, (bitmap.width - textWidth) / 2f, bitmap.height / 2f - (fm.ascent + fm.descent) / 2f, paint)
        return bitmap
    }

    /**
     * Draws several lines stacked at a fixed line height, each one centered horizontally. There is
     * no ellipsizing here, so a long line widens the whole bitmap.
     */
    fun renderMultiLineTextBitmap(
        context: Context,
        lines: List<String>,
        fontSizeSp: Float,
        colorArgb: Int,
        fontWeight: String = "medium",
        letterSpacingEm: Float = 0f,
    ): android.graphics.Bitmap {
        // An empty list returns a 1 by 1 transparent bitmap instead of going on to measure
        // nothing.
        if (lines.isEmpty()) return android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)
        val scaledDensity = context.resources.displayMetrics.scaledDensity
        val paint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply {
            typeface = PoppinsTypefaceHelper.getByWeight(context, fontWeight)
            textSize = fontSizeSp * scaledDensity
            color = colorArgb
            style = android.graphics.Paint.Style.FILL
            if (letterSpacingEm != 0f) letterSpacing = letterSpacingEm
        }
        val fm = paint.fontMetrics
        // Every line gets the same height, bottom minus top, so the total height is that value
        // times the line count plus 4 px. Example: three lines at 38 px give 118 px.
        val lineHeight = fm.bottom - fm.top
        // The width comes from the widest line plus 6 px; each line is measured again while
        // drawing so that it can be centered on its own.
        val maxWidth = lines.maxOfOrNull { paint.measureText(it) } ?: 0f
        val bmp = android.graphics.Bitmap.createBitmap(
            max(1, ceil(maxWidth.toDouble()).toInt() + 6),
            max(1, ceil((lineHeight * lines.size).toDouble()).toInt() + 4),
            android.graphics.Bitmap.Config.ARGB_8888
        )
        val canvas = android.graphics.Canvas(bmp)
        lines.forEachIndexed { i, line ->
            val w = paint.measureText(line)
            // The baseline of line i is -top + i * lineHeight + 2, where top is negative and 2 is
            // the top padding. Example: with top -30 and lineHeight 38, the second line's baseline
            // sits at 30 + 38 + 2 = 70.
            canvas.drawText(line, (bmp.width - w) / 2f, -fm.top + i * lineHeight + 2f, paint)
        }
        return bmp
    }

    /**
     * Renders a weather condition icon as an android.graphics.Bitmap,
     * drawn on a canvas in the given [colorArgb].
     */
    fun renderWeatherIconBitmap(
        context: Context,
        condition: String,
        sizeDp: Int,
        colorArgb: Int,
    ): android.graphics.Bitmap {
        // Icons are laid out on a 48-unit square grid and scaled to pixels; origins passed to
        // drawCloud are already in pixels, while offsets inside it are grid units times size.
        val density = context.resources.displayMetrics.density
        // coerceAtLeast(1) keeps createBitmap from receiving a zero or negative side when sizeDp
        // times density falls below 1.
        val px = (sizeDp * density).toInt().coerceAtLeast(1)
        val bitmap = android.graphics.Bitmap.createBitmap(px, px, android.graphics.Bitmap.Config.ARGB_8888)
        val canvas = android.graphics.Canvas(bitmap)
        // Pixels per grid unit. Example: sizeDp 24 at density 2.75 gives 66 px and a unit of 1.375
        // px.
        val size = px / 48f
        val paint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply {
            style = android.graphics.Paint.Style.FILL
            color = colorArgb
        }
        val secondaryPaint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply {
            style = android.graphics.Paint.Style.FILL
            // Only this paint's color is read: the input color with its alpha scaled to 34%, so an
            // opaque color becomes about one-third opaque for drops, bolts, flakes and the back
            // circle.
            color = Color(colorArgb).let { it.copy(alpha = it.alpha * 0.34f) }.toArgb()
        }
        // Lowercasing with Locale.ROOT makes the keyword match independent of the device language.
        val lower = condition.lowercase(java.util.Locale.ROOT)
        // Branches are tested in order and the first substring match wins, so "thunderstorm with
        // rain" contains "rain" and draws the rain icon, not the storm one; any condition that
        // matches no keyword, including an empty one, gets the last branch.
        when {
            lower.contains("clear") -> {
                canvas.drawCircle(24f * size, 24f * size, 10f * size, paint)
                // Paint(paint) copies the fill paint, so switching the copy to a rounded stroke
                // leaves the fill paint unchanged for the sun disc.
                val rayPaint = android.graphics.Paint(paint).apply {
                    style = android.graphics.Paint.Style.STROKE
                    strokeWidth = 3f * size
                    strokeCap = android.graphics.Paint.Cap.ROUND
                }
                for (i in 0 until 8) {
                    // Eight rays at 45-degree steps starting at angle 0, which points right; each
                    // runs from radius 16 to radius 22 units around the center (24, 24), leaving a
                    // gap outside the disc of radius 10.
                    val angle = (i.toDouble() * Math.PI * 2.0 / 8.0).toFloat()
                    val sx = 24f * size + cos(angle) * 16f * size
                    val sy = 24f * size + sin(angle) * 16f * size
                    val ex = 24f * size + cos(angle) * 22f * size
                    val ey = 24f * size + sin(angle) * 22f * size
                    canvas.drawLine(sx, sy, ex, ey, rayPaint)
                }
            }
            // The cloud is drawn 2 units lower; its base ends at y 32, so the drops from y 36 to
            // 43 start just below it.
            lower.contains("rain") || lower.contains("drizzle") || lower.contains("shower") -> {
                drawCloud(canvas, paint, 0f, 2f * size, size)
                val dropPaint = android.graphics.Paint(paint).apply {
                    color = secondaryPaint.color
                    style = android.graphics.Paint.Style.STROKE
                    strokeWidth = 3f * size
                    strokeCap = android.graphics.Paint.Cap.ROUND
                }
                // Each drop slants 3 units to the left as it falls, at x 15, 25 and 35.
                listOf(15f, 25f, 35f).forEach { x ->
                    canvas.drawLine(x * size, 36f * size, (x - 3f) * size, 43f * size, dropPaint)
                }
            }
            // The bolt is two stroked segments forming a zigzag, (25,34) to (20,44) to (31,39), in
            // the faded color and thicker than the rain strokes.
            lower.contains("storm") || lower.contains("thunder") -> {
                drawCloud(canvas, paint, 0f, 2f * size, size)
                val boltPaint = android.graphics.Paint(paint).apply {
                    color = secondaryPaint.color
                    style = android.graphics.Paint.Style.STROKE
                    strokeWidth = 4f * size
                    strokeCap = android.graphics.Paint.Cap.ROUND
                }
                canvas.drawLine(25f * size, 34f * size, 20f * size, 44f * size, boltPaint)
                canvas.drawLine(20f * size, 44f * size, 31f * size, 39f * size, boltPaint)
            }
            // Snow reuses the fill style, so the three flakes are filled dots of radius 2.5 at y
            // 40.
            lower.contains("snow") || lower.contains("ice") -> {
                drawCloud(canvas, paint, 0f, 2f * size, size)
                val flakePaint = android.graphics.Paint(paint).apply {
                    color = secondaryPaint.color
                }
                listOf(16f, 25f, 34f).forEach { x ->
                    canvas.drawCircle(x * size, 40f * size, 2.5f * size, flakePaint)
                }
            }
            // Fog has no cloud: three horizontal strokes at y 15, 24 and 33, spanning x 8 to 40 in
            // the full color.
            lower.contains("fog") || lower.contains("mist") -> {
                val fogPaint = android.graphics.Paint(paint).apply {
                    style = android.graphics.Paint.Style.STROKE
                    strokeWidth = 3f * size
                    strokeCap = android.graphics.Paint.Cap.ROUND
                }
                listOf(15f, 24f, 33f).forEach { y ->
                    canvas.drawLine(8f * size, y * size, 40f * size, y * size, fogPaint)
                }
            }
            else -> {
                // The fallback draws a faded disc at (18, 18) and then a cloud moved 4 units right
                // and 8 down, so the cloud covers part of the disc; its right edge reaches 46 of
                // 48 units.
                val orbitalPaint = android.graphics.Paint(paint).apply {
                    color = secondaryPaint.color
                }
                canvas.drawCircle(18f * size, 18f * size, 11f * size, orbitalPaint)
                drawCloud(canvas, paint, 4f * size, 8f * size, size)
            }
        }
        return bitmap
    }

    /**
     * Draws a cloud from three overlapping circles over a rounded-rectangle base, spanning x 8..42
     * and y 4..30 grid units from the origin; since every part uses one fill paint, the overlaps
     * merge into a single shape.
     */
    private fun drawCloud(
        canvas: android.graphics.Canvas,
        paint: android.graphics.Paint,
        originX: Float,
        originY: Float,
        size: Float,
    ) {
        canvas.drawCircle(originX + 14f * size, originY + 18f * size, 8f * size, paint)
        canvas.drawCircle(originX + 24f * size, originY + 14f * size, 10f * size, paint)
        canvas.drawCircle(originX + 34f * size, originY + 18f * size, 8f * size, paint)
        canvas.drawRoundRect(
            originX + 8f * size,
            originY + 18f * size,
            originX + 42f * size,
            originY + 30f * size,
            8f * size,
            8f * size,
            paint,
        )
    }

    /**
     * Picks a background drawable from the selected theme kind, the theme id and the dark flag;
     * the custom kind always gets a fallback drawable, and any id not listed for the current mode
     * also falls back.
     */
    fun getThemeDrawableRes(context: Context): Int {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val isDark = isDarkWidgetTheme(context)
        // Any kind other than "custom", including the "premium" default, goes on to the id table.
        val kind = prefs.getString(KEY_SELECTED_KIND, "premium")
        val id = prefs.getString(KEY_SELECTED_ID, "").orEmpty()
        if (kind == "custom") {
            return if (isDark) R.drawable.wbg_fallback_dark else R.drawable.wbg_fallback_light
        }
        // Each id matches only in the modes listed for it: "dark_clean_solid" exists only for dark
        // mode, so with the light theme it falls to wbg_fallback_light, while ids such as
        // "dark_ocean" have both variants.
        return when {
            id == "dark_clean_solid" && isDark -> R.drawable.wbg_dark_dark_clean_solid
            id == "dark_clean_frost" && isDark -> R.drawable.wbg_dark_dark_clean_frost
            id == "glass_aurora" && isDark -> R.drawable.wbg_dark_glass_aurora
            id == "dark_ocean" && isDark -> R.drawable.wbg_dark_dark_ocean
            id == "sunset_glow" && isDark -> R.drawable.wbg_dark_sunset_glow
            id == "mint_breeze" && isDark -> R.drawable.wbg_dark_mint_breeze
            id == "rose_quartz" && isDark -> R.drawable.wbg_dark_rose_quartz
            id == "midnight" && isDark -> R.drawable.wbg_dark_midnight
            id == "emerald_depth" && isDark -> R.drawable.wbg_dark_emerald_depth
            id == "neon_cyber" && isDark -> R.drawable.wbg_dark_neon_cyber
            id == "amber_noir" && isDark -> R.drawable.wbg_dark_amber_noir
            id == "aurora_borealis" && isDark -> R.drawable.wbg_dark_aurora_borealis
            id == "volcanic_ash" && isDark -> R.drawable.wbg_dark_volcanic_ash
            id == "deep_space" && isDark -> R.drawable.wbg_dark_deep_space
            id == "cherry_night" && isDark -> R.drawable.wbg_dark_cherry_night
            id == "light_clean_solid" && !isDark -> R.drawable.wbg_light_light_clean_solid
            id == "light_clean_frost" && !isDark -> R.drawable.wbg_light_light_clean_frost
            id == "glass_aurora" && !isDark -> R.drawable.wbg_light_glass_aurora
            id == "dark_ocean" && !isDark -> R.drawable.wbg_light_dark_ocean
            id == "sunset_glow" && !isDark -> R.drawable.wbg_light_sunset_glow
            id == "mint_breeze" && !isDark -> R.drawable.wbg_light_mint_breeze
            id == "rose_quartz" && !isDark -> R.drawable.wbg_light_rose_quartz
            id == "midnight" && !isDark -> R.drawable.wbg_light_midnight
            id == "emerald_depth" && !isDark -> R.drawable.wbg_light_emerald_depth
            id == "neon_cyber" && !isDark -> R.drawable.wbg_light_neon_cyber
            id == "amber_noir" && !isDark -> R.drawable.wbg_light_amber_noir
            id == "aurora_borealis" && !isDark -> R.drawable.wbg_light_aurora_borealis
            id == "volcanic_ash" && !isDark -> R.drawable.wbg_light_volcanic_ash
            id == "deep_space" && !isDark -> R.drawable.wbg_light_deep_space
            id == "cherry_night" && !isDark -> R.drawable.wbg_light_cherry_night
            // Empty or unknown ids, such as the "" default when none was ever saved, land here and
            // get the fallback for the current mode.
            isDark -> R.drawable.wbg_fallback_dark
            else -> R.drawable.wbg_fallback_light
        }
    }

    /**
     * Sizes the widget root for [style]: 1 is a capsule, 2 a circle when the area is
     * near-square, anything else a rounded rectangle. When [enabled] is false only the
     * size is applied, without a background.
     */
    @Composable
    fun styledWidgetBackground(
        enabled: Boolean,
        style: Int,
        modifier: GlanceModifier = GlanceModifier,
        availableWidth: Dp? = null,
        availableHeight: Dp? = null,
        defaultCornerRadius: Dp = 22.dp,
        capsuleContentDrivenHeight: Boolean = false,
        verticalCapsule: Boolean = false,
    ): GlanceModifier {
        // Explicit widths and heights take precedence over LocalSize, so a caller can size a
        // widget part that is smaller than the whole widget.
        val size = LocalSize.current
        val width = availableWidth ?: size.width
        val rawHeight = availableHeight ?: size.height
        // When disabled, the same sizing rules apply but no background or corner radius is added;
        // the vertical-capsule case is tested first, so it ignores capsuleContentDrivenHeight.
        if (!enabled) {
            return when {
                style == 1 && verticalCapsule -> {
                    val height = rawHeight
                    // A vertical capsule narrows to 82% of the width, clamped to 56 dp .. 94% of
                    // the width (the 94% cap winning on narrow areas), unless the area is already
                    // taller than 1.25× its width. Example: with width 100 and height 110, the
                    // width becomes 82 dp.
                    val capsuleWidth = if (height <= width * 1.25f) {
                        (width * 0.82f).coerceAtLeast(56.dp).coerceAtMost(width * 0.94f)
                    } else {
                        width
                    }
                    GlanceModifier
                        .width(capsuleWidth)
                        .height(height)
                        .then(modifier)
                }
                style == 1 -> {
                    val height = when {
                        capsuleContentDrivenHeight -> rawHeight
                        // A horizontal capsule keeps the full height when the area is already wide
                        // (width > 1.25 × height). Otherwise the height becomes 55% of the width,
                        // clamped to 38 dp .. 75% of the height. Example: with width 120 and
                        // height 120, the height is 66 dp. If 75% of the height is below 38 dp, that
                        // cap wins.
                        width > rawHeight * 1.25f -> rawHeight
                        else -> (width * 0.55f).coerceAtLeast(38.dp).coerceAtMost(rawHeight * 0.75f)
                    }
                    GlanceModifier
                        .width(width)
                        .height(height)
                        .then(modifier)
                }
                style == 2 -> {
                    // Near-square means each side is under 1.3 times the other. Example: 100 by
                    // 120 passes (120 < 130), so both sides become 100; 100 by 140 fails and keeps
                    // the full area.
                    val isSquareLike = width < rawHeight * 1.3f && rawHeight < width * 1.3f
                    GlanceModifier
                        .width(if (isSquareLike) minOf(width, rawHeight) else width)
                        .height(if (isSquareLike) minOf(width, rawHeight) else rawHeight)
                        .then(modifier)
                }
                else -> GlanceModifier
                    .width(width)
                    .height(rawHeight)
                    .then(modifier)
            }
        }

        // In every enabled branch, the size comes first, then the background and the corner
        // radius, and the caller's modifier is chained last with then.
        return when (style) {
            // ── Capsule ──────────────────────────────────────────────────────
            1 -> {
                // A vertical capsule or a content-driven one keeps the raw height; otherwise the
                // horizontal-capsule height rule applies. Example: 120 by 120 gives max(66, 38) =
                // 66, capped at 90, so 66 dp.
                val height = when {
                    verticalCapsule -> rawHeight
                    capsuleContentDrivenHeight -> rawHeight
                    width > rawHeight * 1.25f -> rawHeight
                    else -> (width * 0.55f).coerceAtLeast(38.dp).coerceAtMost(rawHeight * 0.75f)
                }
                // The width only narrows for a vertical capsule that is not already taller than
                // 1.25 times its width. Example: 100 wide and 110 high gives 82 dp.
                val resolvedWidth = when {
                    verticalCapsule && rawHeight > width * 1.25f -> width
                    verticalCapsule -> (width * 0.82f).coerceAtLeast(56.dp).coerceAtMost(width * 0.94f)
                    else -> width
                }
                // A 1000 dp radius is larger than half of any widget side, so both ends come out
                // fully rounded whatever the final size.
                GlanceModifier
                    .width(resolvedWidth)
                    .height(height)
                    .background(ImageProvider(R.drawable.wbg_glass_capsule))
                    .cornerRadius(1000.dp)
                    .then(modifier)
            }

            // ── Circle when near-square, otherwise rounded rectangle ─────────
            2 -> {
                val isSquareLike = width < rawHeight * 1.3f && rawHeight < width * 1.3f
                if (isSquareLike) {
                    // Taking the shorter side as the diameter and half of it as the radius turns
                    // the square into a circle.
                    val diameter = minOf(width, rawHeight)
                    GlanceModifier
                        .width(diameter)
                        .height(diameter)
                        .background(ImageProvider(R.drawable.wbg_glass_circle))
                        .cornerRadius(diameter / 2f)
                        .then(modifier)
                } else {
                    // A style 2 area that is not near-square is drawn exactly like the default
                    // rounded rectangle.
                    GlanceModifier
                        .width(width)
                        .height(rawHeight)
                        .background(ImageProvider(R.drawable.wbg_glass_transparent))
                        .cornerRadius(defaultCornerRadius)
                        .then(modifier)
                }
            }

            // ── Glass rounded rectangle (default) ────────────────────────────
            else -> GlanceModifier
                .width(width)
                .height(rawHeight)
                .background(ImageProvider(R.drawable.wbg_glass_transparent))
                .cornerRadius(defaultCornerRadius)
                .then(modifier)
        }
    }

    /**
     * Alarm backgrounds always pass capsuleContentDrivenHeight, so in capsule style they keep the
     * full available height instead of the height derived from the width.
     */
    @Composable fun alarmWidgetBackground(enabled: Boolean, style: Int, modifier: GlanceModifier = GlanceModifier, availableWidth: Dp? = null, availableHeight: Dp? = null): GlanceModifier = styledWidgetBackground(enabled, style, modifier, availableWidth, availableHeight, capsuleContentDrivenHeight = true)

    /**
     * Passing two Dp values positionally after style selects this overload, because in the one
     * above the third position is the modifier.
     */
    @Composable fun alarmWidgetBackground(enabled: Boolean, style: Int, availableWidth: Dp, availableHeight: Dp, modifier: GlanceModifier = GlanceModifier): GlanceModifier = styledWidgetBackground(enabled, style, modifier, availableWidth, availableHeight, capsuleContentDrivenHeight = true)

    /**
     * The other widget wrappers pass their arguments through with no extra flags, so they share
     * the default capsule, circle and rectangle sizing.
     */
    @Composable fun batteryWidgetBackground(enabled: Boolean, style: Int, modifier: GlanceModifier = GlanceModifier, availableWidth: Dp? = null, availableHeight: Dp? = null): GlanceModifier = styledWidgetBackground(enabled, style, modifier, availableWidth, availableHeight)

    /**
     * This is the only wrapper that exposes verticalCapsule; the battery overload above always
     * uses a horizontal capsule.
     */
    @Composable fun batteryWidgetBackground(enabled: Boolean, style: Int, availableWidth: Dp, availableHeight: Dp, modifier: GlanceModifier = GlanceModifier, verticalCapsule: Boolean = false): GlanceModifier = styledWidgetBackground(enabled, style, modifier, availableWidth, availableHeight, verticalCapsule = verticalCapsule)

    /**
     * Each remaining widget has the same pair of overloads: one with an optional size after the
     * modifier, and one with a required size before it.
     */
    @Composable fun calendarWidgetBackground(enabled: Boolean, style: Int, modifier: GlanceModifier = GlanceModifier, availableWidth: Dp? = null, availableHeight: Dp? = null): GlanceModifier = styledWidgetBackground(enabled, style, modifier, availableWidth, availableHeight)

    @Composable fun calendarWidgetBackground(enabled: Boolean, style: Int, availableWidth: Dp, availableHeight: Dp, modifier: GlanceModifier = GlanceModifier): GlanceModifier = styledWidgetBackground(enabled, style, modifier, availableWidth, availableHeight)

    @Composable fun compassWidgetBackground(enabled: Boolean, style: Int, modifier: GlanceModifier = GlanceModifier, availableWidth: Dp? = null, availableHeight: Dp? = null): GlanceModifier = styledWidgetBackground(enabled, style, modifier, availableWidth, availableHeight)

    @Composable fun compassWidgetBackground(enabled: Boolean, style: Int, availableWidth: Dp, availableHeight: Dp, modifier: GlanceModifier = GlanceModifier): GlanceModifier = styledWidgetBackground(enabled, style, modifier, availableWidth, availableHeight)

    @Composable fun groupAppWidgetBackground(enabled: Boolean, style: Int, modifier: GlanceModifier = GlanceModifier, availableWidth: Dp? = null, availableHeight: Dp? = null): GlanceModifier = styledWidgetBackground(enabled, style, modifier, availableWidth, availableHeight)

    @Composable fun groupAppWidgetBackground(enabled: Boolean, style: Int, availableWidth: Dp, availableHeight: Dp, modifier: GlanceModifier = GlanceModifier): GlanceModifier = styledWidgetBackground(enabled, style, modifier, availableWidth, availableHeight)

    @Composable fun literaryWidgetBackground(enabled: Boolean, style: Int, modifier: GlanceModifier = GlanceModifier, availableWidth: Dp? = null, availableHeight: Dp? = null): GlanceModifier = styledWidgetBackground(enabled, style, modifier, availableWidth, availableHeight)

    @Composable fun literaryWidgetBackground(enabled: Boolean, style: Int, availableWidth: Dp, availableHeight: Dp, modifier: GlanceModifier = GlanceModifier): GlanceModifier = styledWidgetBackground(enabled, style, modifier, availableWidth, availableHeight)

    @Composable fun musicWidgetBackground(enabled: Boolean, style: Int, modifier: GlanceModifier = GlanceModifier, availableWidth: Dp? = null, availableHeight: Dp? = null): GlanceModifier = styledWidgetBackground(enabled, style, modifier, availableWidth, availableHeight)

    @Composable fun musicWidgetBackground(enabled: Boolean, style: Int, availableWidth: Dp, availableHeight: Dp, modifier: GlanceModifier = GlanceModifier): GlanceModifier = styledWidgetBackground(enabled, style, modifier, availableWidth, availableHeight)

    @Composable fun weatherWidgetBackground(enabled: Boolean, style: Int, modifier: GlanceModifier = GlanceModifier, availableWidth: Dp? = null, availableHeight: Dp? = null): GlanceModifier = styledWidgetBackground(enabled, style, modifier, availableWidth, availableHeight)

    @Composable fun weatherWidgetBackground(enabled: Boolean, style: Int, availableWidth: Dp, availableHeight: Dp, modifier: GlanceModifier = GlanceModifier): GlanceModifier = styledWidgetBackground(enabled, style, modifier, availableWidth, availableHeight)

    @Composable fun worldClockWidgetBackground(enabled: Boolean, style: Int, modifier: GlanceModifier = GlanceModifier, availableWidth: Dp? = null, availableHeight: Dp? = null): GlanceModifier = styledWidgetBackground(enabled, style, modifier, availableWidth, availableHeight)

    @Composable fun worldClockWidgetBackground(enabled: Boolean, style: Int, availableWidth: Dp, availableHeight: Dp, modifier: GlanceModifier = GlanceModifier): GlanceModifier = styledWidgetBackground(enabled, style, modifier, availableWidth, availableHeight)

    @Composable fun systemWidgetBackground(enabled: Boolean, style: Int, modifier: GlanceModifier = GlanceModifier, availableWidth: Dp? = null, availableHeight: Dp? = null): GlanceModifier = styledWidgetBackground(enabled, style, modifier, availableWidth, availableHeight)

    @Composable fun systemWidgetBackground(enabled: Boolean, style: Int, availableWidth: Dp, availableHeight: Dp, modifier: GlanceModifier = GlanceModifier): GlanceModifier = styledWidgetBackground(enabled, style, modifier, availableWidth, availableHeight)

    /**
     * Every optional argument defaults to the value currently stored, so leaving one out keeps it
     * as it is, except that a text color equal to the current mode's default follows a change of
     * darkWidgetTheme. Numeric values are clamped on write: blur level 0..2, blur float and transparency
     * 0..1, border 0..5, radius 8..32, font size step 0..2. For example, a radius of 40 is stored
     * as 32. The getters do not clamp, so a value written by other code is returned unchanged.
     * Returns the result of commit(), which is a synchronous write.
     */
    fun saveTheme(
        context: Context,
        accentArgb: Int,
        bgArgb: Int,
        bgSecondaryArgb: Int = getSecondaryBackgroundArgb(context),
        bgStyle: String = getBackgroundStyle(context),
        blurLevel: Int = getBlurLevel(context),
        blurFloat: Float = getBlurFloat(context),
        transparency: Float = getTransparency(context),
        borderWidth: Int = getBorderWidth(context),
        cornerRadius: Int = getCornerRadius(context),
        applyAll: Boolean = isApplyAllEnabled(context),
        darkWidgetTheme: Boolean = isDarkWidgetTheme(context),
        fontWeight: String = getFontWeight(context),
        textPrimaryArgb: Int = getPrimaryTextArgb(context).let { if (it == defaultPrimaryTextArgb(isDarkWidgetTheme(context))) defaultPrimaryTextArgb(darkWidgetTheme) else it },
        textSecondaryArgb: Int = getSecondaryTextArgb(context).let { if (it == defaultSecondaryTextArgb(isDarkWidgetTheme(context))) defaultSecondaryTextArgb(darkWidgetTheme) else it },
        fontSizeStep: Int = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_FONT_SIZE_STEP, 1),
        selectedKind: String? = null,
        selectedId: String? = null,
    ): Boolean {
        // Defaults for the parameters are computed from the stored values before this body runs,
        // so omitted arguments are written back as they were read.
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // The version starts from 0 when absent, so the first save stores 1.
        val nextVersion = prefs.getLong(KEY_THEME_VERSION, 0L) + 1L
        // All puts share one editor, so the values and the new version are written together by the
        // single commit at the end.
        return prefs.edit()
            .putInt(KEY_ACCENT, accentArgb)
            .putInt(KEY_BG, bgArgb)
            .putInt(KEY_BG_SECONDARY, bgSecondaryArgb)
            .putString(KEY_BG_STYLE, bgStyle)
            .putInt(KEY_BLUR, blurLevel.coerceIn(0, 2))
            .putFloat(KEY_BLUR_FLOAT, blurFloat.coerceIn(0f, 1f))
            .putFloat(KEY_TRANSPARENCY, transparency.coerceIn(0f, 1f))
            .putInt(KEY_BORDER_WIDTH, borderWidth.coerceIn(0, 5))
            .putInt(KEY_RADIUS, cornerRadius.coerceIn(8, 32))
            .putBoolean(KEY_APPLY_ALL, applyAll)
            .putBoolean(KEY_DARK_WIDGET_THEME, darkWidgetTheme)
            .putString(KEY_FONT_WEIGHT, fontWeight)
            .putInt(KEY_TEXT_PRIMARY, textPrimaryArgb)
            .putInt(KEY_TEXT_SECONDARY, textSecondaryArgb)
            .putInt(KEY_FONT_SIZE_STEP, fontSizeStep.coerceIn(0, 2))
            .putLong(KEY_THEME_VERSION, nextVersion)
            .apply {
                // The selection keys are written only when given; passing null leaves the previous
                // selection, whereas every other key above is always written.
                if (selectedKind != null) putString(KEY_SELECTED_KIND, selectedKind)
                if (selectedId != null) putString(KEY_SELECTED_ID, selectedId)
            }
            .commit()
    }
}
