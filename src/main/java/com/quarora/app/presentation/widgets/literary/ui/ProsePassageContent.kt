/*
 * Renders a home-screen widget body (Glance) that shows a literary time phrase in three
 * equal-height rows: an optional prefix, the joined time words in the accent color, and an
 * optional suffix. The size percentage picks a content fraction and a font multiplier. The widget
 * size tier picks capped font sizes. The background style picks one of three box shapes, whose
 * modifier sizes the column. All sizes come from LocalSize, so the layout follows the widget's
 * current bounds.
 */
package com.quarora.app.presentation.widgets.literary.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.ImageProvider
import androidx.glance.LocalSize
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width

import com.quarora.app.R
import com.quarora.app.core.ui.WidgetSizeTier
import com.quarora.app.core.ui.widgetFontScale
import com.quarora.app.core.ui.widgetSizeTier
import com.quarora.app.core.ui.widgetSpacing
import com.quarora.app.core.util.PoppinsText
import com.quarora.app.domain.model.LiteraryTime

@Composable
fun ProsePassageContent(
    literaryTime: LiteraryTime,
    accentColor: Color = Color.White,
    backgroundEnabled: Boolean = true,
    backgroundStyle: Int = 0,
    sizePercent: Int = 100
) {
    // Glass styles apply only when backgrounds are enabled. Style 2 is the round box, style 1 the
    // capsule, and any other value falls through to the rectangular branch.
    val isRoundedGlass = backgroundEnabled && backgroundStyle == 2
    val isCapsuleGlass = backgroundEnabled && backgroundStyle == 1

    val size = LocalSize.current
    // Three bands: 120 and above fill the whole widget, 80 and below use 70%, and anything between
    // uses 82%.
    val contentSize = when {
        sizePercent >= 120 -> 1.00f
        sizePercent <= 80 -> 0.70f
        else -> 0.82f
    }
    // The band multiplier is scaled again by the global widget font scale, so 0.88 with a global
    // scale of 1.0 stays 0.88.
    val fontScale = when {
        sizePercent >= 120 -> 1.08f
        sizePercent <= 80 -> 0.78f
        else -> 0.88f
    } * widgetFontScale()
    val tier = widgetSizeTier()
    // The caps stop large scales from overflowing. At the medium tier with fontScale 0.88 the main
    // text is 17.6sp, while a scale of 1.5 would give 30sp but is capped at 28sp.
    val mainFontSize = when (tier) {
        WidgetSizeTier.SMALL -> minOf(16f * fontScale, 22f).sp
        WidgetSizeTier.LARGE -> minOf(25f * fontScale, 33f).sp
        else -> minOf(20f * fontScale, 28f).sp
    }
    val verticalPadding = widgetSpacing(8f) * contentSize
    val horizontalPadding = widgetSpacing(12f) * contentSize
    val mainFontSp = mainFontSize.value
    // Width minus a 6dp margin, never below 30dp. A 200dp-wide widget at 0.82 gives 158dp.
    val availableWidth = (size.width.value * contentSize - 6f).coerceAtLeast(30f)
    val affixFontSize = when (tier) {
        WidgetSizeTier.SMALL -> minOf(11f * fontScale, 15f).sp
        WidgetSizeTier.LARGE -> minOf(16f * fontScale, 21f).sp
        else -> minOf(13f * fontScale, 18f).sp
    }

    // Prepare modifier and padding based on style
    val boxModifier: GlanceModifier
    val actualHorizontalPadding: Dp
    
    if (isRoundedGlass) {
        // The circle fits the shorter side: a 200 by 150 widget at 0.82 gives 117dp, and half of
        // that as the corner radius makes the box round.
        val squareSize = (kotlin.math.min(size.width.value, size.height.value) * contentSize - 6f).coerceAtLeast(24f)
        boxModifier = GlanceModifier
            .width(squareSize.dp)
            .height(squareSize.dp)
            .background(ImageProvider(R.drawable.wbg_glass_transparent))
            .cornerRadius((squareSize / 2).dp)
        // A fixed inset, not scaled by sizePercent like the rectangular padding.
        actualHorizontalPadding = 14.dp
    } else if (isCapsuleGlass) {
        val capsuleWidth = (size.width.value * contentSize - 6f).coerceAtLeast(30f)
        val capsuleHeight = when {
            // Near-square or tall widgets get a height from width (55%, at least 38dp, at most 75%
            // of widget height); wide widgets fill the height like other styles. If 75% of the
            // height is under 38dp, the 75% cap wins over the 38dp floor.
            size.width <= (size.height.value * 1.25f).dp -> (capsuleWidth * 0.55f).coerceAtLeast(38f).coerceAtMost(size.height.value * 0.75f)
            else -> (size.height.value * contentSize - 6f).coerceAtLeast(30f)
        }
        // A 1000dp radius exceeds half of any capsule height, so both ends come out fully rounded.
        boxModifier = GlanceModifier
            .width(capsuleWidth.dp)
            .height(capsuleHeight.dp)
            .background(ImageProvider(R.drawable.wbg_glass_capsule))
            .cornerRadius(1000.dp)
        // Side padding grows with the capsule height and is clamped to 18–36dp. A 60dp capsule
        // gives 16.8, which is raised to 18.
        actualHorizontalPadding = (capsuleHeight * 0.28f).coerceIn(18f, 36f).dp
    } else {
        // Without a background the rectangle keeps the same size, so the text sits where it would
        // with the glass style.
        boxModifier = if (backgroundEnabled) {
            GlanceModifier
                .width(availableWidth.dp)
                .height((size.height.value * contentSize - 6f).coerceAtLeast(30f).dp)
                .background(ImageProvider(R.drawable.wbg_glass_transparent))
                .cornerRadius(22.dp)
        } else GlanceModifier
            .width(availableWidth.dp)
            .height((size.height.value * contentSize - 6f).coerceAtLeast(30f).dp)
        actualHorizontalPadding = horizontalPadding
    }

    Box(
        modifier = GlanceModifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = boxModifier
                .padding(horizontal = actualHorizontalPadding, vertical = verticalPadding),
            verticalAlignment = Alignment.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Top Row: Prefix
            Box(modifier = GlanceModifier.defaultWeight().fillMaxWidth(), contentAlignment = Alignment.Center) {
                // An empty prefix leaves its weighted row blank, so the time words stay in the
                // middle third.
                if (literaryTime.prefix.isNotEmpty()) {
                    PoppinsText(
                        text = literaryTime.prefix,
                        color = Color.White,
                        fontSize = affixFontSize.value
                    )
                }
            }
            
            // Center Row: Time Words
            Box(modifier = GlanceModifier.defaultWeight().fillMaxWidth(), contentAlignment = Alignment.Center) {
                // The text of each time word is joined with single spaces. An empty list yields an
                // empty line.
                PoppinsText(
                    text = literaryTime.timeWords.joinToString(" ") { it.text },
                    color = accentColor,
                    fontSize = mainFontSp
                )
            }
            
            // Bottom Row: Suffix
            Box(modifier = GlanceModifier.defaultWeight().fillMaxWidth(), contentAlignment = Alignment.Center) {
                 // Same rule as the prefix: a blank suffix still holds its row.
                 if (literaryTime.suffix.isNotEmpty()) {
                    PoppinsText(
                        text = literaryTime.suffix,
                        color = Color.White,
                        fontSize = affixFontSize.value
                    )
                }
            }
        }
    }
}
