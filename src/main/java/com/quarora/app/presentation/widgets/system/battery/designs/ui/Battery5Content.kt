/*
 * Draws a Glance battery widget: the charge percentage beside four rising bars, with lit bars in
 * the accent color. A size tier from sizePercent, times the widget font scale, gives one factor
 * for text size, bar size and padding. The tier-shrunk LocalSize sizes the themed background and
 * caps the padding. Tapping anywhere opens the battery edit action for appWidgetId.
 */
package com.quarora.app.presentation.widgets.system.battery.designs.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.LocalSize
import androidx.glance.action.clickable
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.quarora.app.R
import com.quarora.app.core.ui.widgetFontScale
import com.quarora.app.core.util.WidgetThemeHelper
import com.quarora.app.domain.model.BatterySnapshot
import com.quarora.app.presentation.widgets.system.battery.designs.openBatteryEditAction

@Composable
fun Battery5Content(
    snapshot: BatterySnapshot,
    accentColorArgb: Int,
    backgroundEnabled: Boolean,
    backgroundStyle: Int,
    sizePercent: Int = 100,
    appWidgetId: Int,
) {
    val size = LocalSize.current
    // Size tiers: large (>= 120%), small (<= 80%), otherwise medium
    val (sizeMult, textMult) = when {
        sizePercent >= 120 -> 1.00f to 1.08f
        sizePercent <= 80 -> 0.76f to 0.82f
        else -> 0.88f to 0.95f
    }
    // At textMult 0.95 and font scale 1.0 the factor is 0.95, so the text is 17.1sp and the
    // tallest bar 20.9dp.
    val displayMultiplier = widgetFontScale() * textMult
    val mult = sizeMult
    val adjustedSize = size * mult
    val phoneScale = displayMultiplier
    // Removes 4dp from the shrunk size but keeps at least 40dp, so the percentage caps below never
    // work from a tiny or negative size.
    val adjWidth = (adjustedSize.width - 4.dp).coerceAtLeast(40.dp)
    val adjHeight = (adjustedSize.height - 4.dp).coerceAtLeast(40.dp)
    // Padding grows with backgroundStyle, and any style other than 1 or 2 gets the smallest fixed
    // part.
    val paddingH = when (backgroundStyle) {
        1 -> (14 * phoneScale).dp + 4.dp
        2 -> (12 * phoneScale).dp + 4.dp
        else -> (10 * phoneScale).dp + 2.dp
    }
    val paddingV = when (backgroundStyle) {
        1 -> (6 * phoneScale).dp + 2.dp
        2 -> (8 * phoneScale).dp + 2.dp
        else -> (6 * phoneScale).dp + 2.dp
    }
    // Caps padding so small widgets keep room for content. For example, style 1 at factor 1 asks
    // for 18dp, but a 100dp width caps it at 14dp.
    val finalPaddingH = paddingH.coerceAtMost(adjWidth * 0.14f)
    val finalPaddingV = paddingV.coerceAtMost(adjHeight * 0.12f)
    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .clickable(openBatteryEditAction(appWidgetId)),
        contentAlignment = Alignment.Center,
    ) {
        val glanceModifier = WidgetThemeHelper.batteryWidgetBackground(
            enabled = backgroundEnabled,
            style = backgroundStyle,
            availableWidth = adjWidth,
            availableHeight = adjHeight
        )
        Box(
            modifier = glanceModifier
                .padding(horizontal = finalPaddingH, vertical = finalPaddingV),
            contentAlignment = Alignment.Center,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
            Text(
                text = "${snapshot.level}%",
                style = TextStyle(
                    color = ColorProvider(R.color.widget_text_primary),
                    fontSize = (18 * phoneScale).sp,
                    fontWeight = FontWeight.Normal,
                ),
                maxLines = 1,
            )
            Spacer(modifier = GlanceModifier.width((10 * phoneScale).dp))
            val bars = listOf(10, 14, 18, 22)
            // Bottom alignment puts the bars on one base line, so heights 10 to 22 form a rising
            // staircase.
            Row(verticalAlignment = Alignment.Bottom) {
                bars.forEachIndexed { index, heightDp ->
                    // Each bar stands for 25% of charge; a partly filled quarter still lights its bar
                    val litCount = (snapshot.level / 25f).toInt() + if (snapshot.level % 25 != 0) 1 else 0
                    // At level 60, 60/25 gives 2, plus 1 for the remaining 10, so bars 0 to 2 are
                    // lit. Level 0 lights none, and level 100 lights exactly four.
                    val isLit = index < litCount
                    val color = if (isLit) ColorProvider(Color(accentColorArgb)) else ColorProvider(R.color.literary_label)
                    val modifier = GlanceModifier
                        .width((5 * phoneScale).dp)
                        .height((heightDp * phoneScale).dp)
                        .background(color)
                        .cornerRadius((2 * phoneScale).dp)
                    Box(modifier = modifier) {}
                    // The gap goes only between bars, so none trails the last one.
                    if (index != bars.lastIndex) {
                        Spacer(modifier = GlanceModifier.width((3 * phoneScale).dp))
                    }
                }
            }
        }
        }
    }
}
