/*
 * Draws a home-screen widget card for a user-set quote, or a prompt when no quote is set yet.
 * Every text size is derived from the widget's size tier, `widgetFontScale()` and the quote's
 * length, and the quote's line limit is derived from the widget's height. The card is drawn over
 * the themed background, and a tap on it runs `EditCustomQuoteCallback` with this widget's id.
 * With a quote present, the card shows the glyph and the quote, then an author line only when the
 * author is not blank, then a tag only when the tier is not SMALL.
 */
package com.quarora.app.presentation.widgets.quotes.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.LocalSize
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.cornerRadius
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.text.FontStyle
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

import com.quarora.app.core.ui.WidgetSizeTier
import com.quarora.app.core.ui.widgetFontScale
import com.quarora.app.core.ui.widgetSizeTier
import com.quarora.app.core.ui.widgetSpacing
import com.quarora.app.core.util.WidgetThemeHelper
import com.quarora.app.presentation.widgets.quotes.CustomQuoteConfig
import com.quarora.app.presentation.widgets.quotes.EditCustomQuoteCallback
import com.quarora.app.presentation.widgets.quotes.AppWidgetIdKey

@Composable
fun CustomQuoteContent(config: CustomQuoteConfig?, appWidgetId: Int) {
    val sizeTier = widgetSizeTier()
    val size = LocalSize.current
    // A null config gives length 0, so the prompt branch always uses a text fit of 1.
    val length = config?.text?.length ?: 0
    // Shrink text for longer quotes
    val textFit = when { length > 110 -> 0.78f; length > 75 -> 0.88f; else -> 1f }
    // For example, a 90-character quote gets a fit of 0.88. If `widgetFontScale()` returns 1.2,
    // the scale is 1.056, and a MEDIUM author size becomes 14 × 1.056 ≈ 14.8 sp, under its 17 sp
    // cap.
    val scale = widgetFontScale() * textFit
    // Each tier only caps the size from above and sets no floor, so small scales shrink text
    // freely. This size is used for both the quote and the prompt text.
    val authorSize = when (sizeTier) {
        WidgetSizeTier.SMALL -> (12 * scale).coerceAtMost(15f).sp
        WidgetSizeTier.LARGE -> (16 * scale).coerceAtMost(20f).sp
        else -> (14 * scale).coerceAtMost(17f).sp
    }
    val footSize = when (sizeTier) {
        WidgetSizeTier.SMALL -> (10 * scale).coerceAtMost(13f).sp
        WidgetSizeTier.LARGE -> (13 * scale).coerceAtMost(16f).sp
        else -> (12 * scale).coerceAtMost(14f).sp
    }
    // The tag size is the same for every tier, but the tag is only drawn when the tier is not
    // SMALL.
    val tagSize = (10 * scale).coerceAtMost(12f).sp
    val glyphSize = when (sizeTier) {
        WidgetSizeTier.SMALL -> (16 * scale).coerceAtMost(20f).sp
        WidgetSizeTier.LARGE -> (26 * scale).coerceAtMost(32f).sp
        else -> (20 * scale).coerceAtMost(26f).sp
    }
    // Allow more quote lines on taller widgets
    val maxLines = when {
        // The first matching branch wins, and height is checked before tier. A SMALL widget 180 dp
        // or taller therefore gets 7 or more lines, and the SMALL limit of 3 applies only below
        // 180 dp.
        size.height >= 300.dp -> 12
        size.height >= 240.dp -> 9
        size.height >= 180.dp -> 7
        sizeTier == WidgetSizeTier.SMALL -> 3
        else -> 5
    }

    // The 8 dp padding keeps the rounded card inset from the widget's edges.
    Box(
        modifier = GlanceModifier.fillMaxSize().padding(8.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The click is attached to the full-size card, so both the prompt and the quote open the
        // edit callback. The id is passed under `AppWidgetIdKey` so the callback can tell which
        // widget instance was tapped.
        Column(
            modifier = with(WidgetThemeHelper) {
                GlanceModifier.fillMaxSize().themedWidgetBackground()
            }
                .cornerRadius(22.dp)
                .padding(horizontal = widgetSpacing(14f), vertical = widgetSpacing(10f))
                .clickable(actionRunCallback<EditCustomQuoteCallback>(
                    actionParametersOf(AppWidgetIdKey to appWidgetId)
                )),
            verticalAlignment = Alignment.CenterVertically,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // No config means no quote has been saved for this widget, so only the glyph and a
            // two-line invitation are shown.
            if (config == null) {
                Text(
                    "\u270D\uFE0F",
                    style = TextStyle(fontSize = glyphSize, textAlign = TextAlign.Center),
                )
                Spacer(GlanceModifier.height(6.dp))
                Text(
                    "Tap to set your quote",
                    style = TextStyle(
                        color = ColorProvider(Color.White.copy(alpha = 0.85f)),
                        fontSize = authorSize,
                        textAlign = TextAlign.Center,
                        fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily,
                    ),
                    maxLines = 2,
                )
            } else {
                Text(
                    "\u270D\uFE0F",
                    style = TextStyle(fontSize = glyphSize, textAlign = TextAlign.Center),
                )
                Spacer(GlanceModifier.height(6.dp))
                // The text is wrapped in typographic quotes. Long text is cut at the height-based
                // `maxLines`.
                Text(
                    "\u201C${config.text}\u201D",
                    style = TextStyle(
                        color = ColorProvider(Color.White.copy(alpha = 0.92f)),
                        fontSize = authorSize,
                        fontStyle = FontStyle.Italic,
                        textAlign = TextAlign.Center,
                        fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily,
                    ),
                    maxLines = maxLines,
                )
                // An empty or whitespace-only author drops both the spacer and the author line.
                if (config.author.isNotBlank()) {
                    Spacer(GlanceModifier.height(6.dp))
                    Text(
                        "\u2014 ${config.author}",
                        style = TextStyle(
                            color = ColorProvider(Color(0xFFFDE047)),
                            fontSize = footSize,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center,
                            fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily,
                        ),
                        maxLines = 1,
                    )
                }
                // On SMALL widgets the tag and its spacer are left out, leaving room for the
                // quote.
                if (sizeTier != WidgetSizeTier.SMALL) {
                    Spacer(GlanceModifier.height(6.dp))
                    Text(
                        "MY QUOTE",
                        style = TextStyle(
                            color = ColorProvider(Color.White.copy(alpha = 0.55f)),
                            fontSize = tagSize,
                            textAlign = TextAlign.Center,
                            fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily,
                        ),
                        maxLines = 1,
                    )
                }
            }
        }
    }
}
