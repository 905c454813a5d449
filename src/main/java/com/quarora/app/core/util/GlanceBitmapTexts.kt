/*
 * Glance widget composables that render a weather icon or Poppins text into a bitmap through
 * WidgetThemeHelper and show it as an Image. Each one reads the current context, caches the bitmap
 * with remember and uses the text or condition as the content description.
 */
package com.quarora.app.core.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext

// --- Bitmap Renderer ---
@Composable
fun GlanceMonochromeWeatherIcon(
    condition: String,
    modifier: GlanceModifier = GlanceModifier,
    color: Color = Color.White,
    sizeDp: Int = 32
) {
    val context = LocalContext.current
    // The bitmap is rendered again only when condition, color or sizeDp changes. The context is
    // not a key.
    val bitmap = remember(condition, color, sizeDp) {
        WidgetThemeHelper.renderWeatherIconBitmap(context, condition, sizeDp, color.toArgb())
    }
    Image(provider = ImageProvider(bitmap), contentDescription = condition, modifier = modifier)
}

@Composable
fun PoppinsMultiLineText(
    lines: List<String>,
    modifier: GlanceModifier = GlanceModifier,
    color: Color = Color.White,
    sizeSp: Float = 14f,
    weight: String = "medium",
    letterSpacingEm: Float = 0f
) {
    // An empty list returns before anything is composed, so no Image appears and no bitmap is
    // rendered.
    if (lines.isEmpty()) return
    val context = LocalContext.current
    val bitmap = remember(lines, color, sizeSp, weight, letterSpacingEm) {
        WidgetThemeHelper.renderMultiLineTextBitmap(context, lines, sizeSp, color.toArgb(), weight, letterSpacingEm)
    }
    // Lines are joined with single spaces for accessibility, e.g. ["Mon", "Rain"] gives "Mon
    // Rain".
    Image(provider = ImageProvider(bitmap), contentDescription = lines.joinToString(" "), modifier = modifier)
}

@Composable
fun PoppinsText(
    text: String,
    modifier: GlanceModifier = GlanceModifier,
    color: Color = Color.White,
    fontSize: Float = 14f,
    bold: Boolean = false,
    weight: String = if (bold) "bold" else "regular",
    letterSpacingEm: Float = 0f,
    maxWidth: Float = 0f
) {
    // Only a zero-length string is skipped. Whitespace-only text still renders a bitmap.
    if (text.isEmpty()) return
    val context = LocalContext.current
    // bold is a key on its own because it only sets the default weight. An explicit weight
    // can differ from it.
    val bitmap = remember(text, color, fontSize, bold, weight, letterSpacingEm, maxWidth) {
        WidgetThemeHelper.renderTextBitmap(context, text, fontSize, color.toArgb(), bold, weight, letterSpacingEm, maxWidth)
    }
    Image(provider = ImageProvider(bitmap), contentDescription = text, modifier = modifier)
}
