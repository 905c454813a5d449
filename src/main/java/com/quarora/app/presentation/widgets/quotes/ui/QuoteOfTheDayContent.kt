/*
 * Renders a quote-of-the-day home-screen widget with Glance. Text sizes depend on the widget's
 * size tier, its current size and the quote's length. QuoteOfTheDayContent first works out one
 * combined font scale, font sizes per tier (each capped at a fixed maximum) and a line limit for
 * the quote from the widget height. It then lays out a themed rounded card holding an emoji, the
 * quote and the author. Depending on tier, the card also shows a label and up to two tag badges
 * drawn by QuoteTagBadge.
 */
package com.quarora.app.presentation.widgets.quotes.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.LocalSize
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.FontStyle
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import kotlin.math.min

import com.quarora.app.core.ui.WidgetSizeTier
import com.quarora.app.core.ui.widgetFontScale
import com.quarora.app.core.ui.widgetSizeTier
import com.quarora.app.core.ui.widgetSpacing
import com.quarora.app.core.util.WidgetThemeHelper
import com.quarora.app.presentation.widgets.quotes.Quote

@Composable
fun QuoteOfTheDayContent(quote: Quote) {
    val tier = widgetSizeTier()
    val size = LocalSize.current
    // Shrink the text for longer quotes.
    val quoteLengthScale = when {
        // Branches are checked from the longest threshold down and the first match wins, so a
        // 120-character quote gets 0.78 and an 80-character one gets 0.88.
        quote.text.length > 110 -> 0.78f
        quote.text.length > 75 -> 0.88f
        else -> 1f
    }
    // The length factor multiplies the widget-wide scale, so a widget scale of 1.2 with a
    // 90-character quote gives 1.2 × 0.88 ≈ 1.06.
    val scale = widgetFontScale() * quoteLengthScale

    // Each size is the base times scale, clamped by min to a cap. For SMALL, scale 1.1 gives
    // 17.6sp, while scale 1.5 gives 24 and is capped at 20sp. Any tier other than SMALL or LARGE
    // takes the else branch.
    val emojiSize = when (tier) {
        WidgetSizeTier.SMALL -> min(16f * scale, 20f).sp
        WidgetSizeTier.LARGE -> min(26f * scale, 32f).sp
        else -> min(20f * scale, 26f).sp
    }
    val quoteSize = when (tier) {
        WidgetSizeTier.SMALL -> min(12f * scale, 15f).sp
        WidgetSizeTier.LARGE -> min(16f * scale, 20f).sp
        else -> min(14f * scale, 17f).sp
    }
    val authorSize = when (tier) {
        WidgetSizeTier.SMALL -> min(10f * scale, 13f).sp
        WidgetSizeTier.LARGE -> min(13f * scale, 16f).sp
        else -> min(12f * scale, 14f).sp
    }
    val labelSize = min(10f * scale, 12f).sp
    // Height is tested before tier, so any widget at least 180dp tall gets 7 or more lines
    // whatever its tier. For example, 250dp gives 9 lines. Tier only decides between 3 and 5 lines
    // below 180dp.
    val quoteMaxLines = when {
        size.height >= 300.dp -> 12
        size.height >= 240.dp -> 9
        size.height >= 180.dp -> 7
        tier == WidgetSizeTier.SMALL -> 3
        else -> 5
    }

    // The outer 8dp padding insets the rounded card from the widget bounds.
    Box(
        modifier = GlanceModifier.fillMaxSize().padding(8.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Inner padding goes through widgetSpacing rather than fixed dp, like the font sizes.
        Column(
            modifier = WidgetThemeHelper.themedWidgetBackground(GlanceModifier.fillMaxSize())
                .cornerRadius(22.dp)
                .padding(horizontal = widgetSpacing(14f), vertical = widgetSpacing(10f)),
            verticalAlignment = Alignment.CenterVertically,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = "💬",
                style = TextStyle(
                    fontSize = emojiSize,
                    textAlign = TextAlign.Center,
                ),
            )
            Spacer(GlanceModifier.height(6.dp))
            // The quote is wrapped in typographic quotation marks. maxLines caps it at the
            // height-derived limit.
            Text(
                text = "“${quote.text}”",
                style = TextStyle(
                    color = ColorProvider(Color.White.copy(alpha = 0.92f)),
                    fontSize = quoteSize,
                    fontStyle = FontStyle.Italic,
                    textAlign = TextAlign.Center,
                    fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily,
                ),
                maxLines = quoteMaxLines,
            )
            Spacer(GlanceModifier.height(6.dp))
            // The author is held to a single line whatever its length.
            Text(
                text = "— ${quote.author}",
                style = TextStyle(
                    color = ColorProvider(Color(0xFFFDE047)),
                    fontSize = authorSize,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily,
                ),
                maxLines = 1,
            )
            // SMALL widgets skip the label and its spacer.
            if (tier != WidgetSizeTier.SMALL) {
                Spacer(GlanceModifier.height(6.dp))
                Text(
                    text = "QUOTE OF THE DAY",
                    style = TextStyle(
                        color = ColorProvider(Color.White.copy(alpha = 0.55f)),
                        fontSize = labelSize,
                        textAlign = TextAlign.Center,
                        fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily,
                    ),
                    maxLines = 1,
                )
            }
            // Tags appear only on LARGE widgets. Only the first two are shown, and the spacer is
            // added only before the second, so there is no leading gap.
            if (tier == WidgetSizeTier.LARGE && quote.tags.isNotEmpty()) {
                Spacer(GlanceModifier.height(8.dp))
                Row {
                    quote.tags.take(2).forEachIndexed { index, tag ->
                        if (index > 0) Spacer(GlanceModifier.width(6.dp))
                        QuoteTagBadge(tag)
                    }
                }
            }
        }
    }
}

/**
 * Pill-shaped tag chip with a translucent white background. Its 11sp text is fixed and does not
 * follow the widget's font scale.
 */
@Composable
private fun QuoteTagBadge(tag: String) {
    Box(
        modifier = GlanceModifier
            .background(ColorProvider(Color.White.copy(alpha = 0.12f)))
            .cornerRadius(10.dp)
            .padding(horizontal = 10.dp, vertical = 4.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = tag,
            style = TextStyle(
                color = ColorProvider(Color(0xFFFDE047)),
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily,
            ),
        )
    }
}
