/*
 * Draws a battery widget face: a filled circle in the accent colour inside a larger circle, with
 * the battery level as a percentage below it. The size tier from sizePercent picks a layout scale
 * and a font scale, and these set the drawing area, background width, padding and circle sizes.
 * The whole widget is clickable and opens the battery edit action for this appWidgetId. The inner
 * box takes its background from WidgetThemeHelper, sized from the same area values.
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
import androidx.glance.layout.Column
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.quarora.app.R
import com.quarora.app.core.ui.widgetFontScale
import com.quarora.app.core.util.WidgetThemeHelper
import com.quarora.app.domain.model.BatterySnapshot
import com.quarora.app.presentation.widgets.system.battery.designs.openBatteryEditAction

/**
 * Needs a Glance composition, because LocalSize supplies the widget's current size.
 */
@Composable
fun Battery12Content(
    snapshot: BatterySnapshot,
    accentColorArgb: Int,
    backgroundEnabled: Boolean,
    backgroundStyle: Int,
    sizePercent: Int = 100,
    appWidgetId: Int
) {
    val size = LocalSize.current
    // There are three tiers, with thresholds at 120 and 80, so the default 100 gets 0.88.
    val layoutScale = when {
        sizePercent >= 120 -> 1f
        sizePercent <= 80 -> 0.76f
        else -> 0.88f
    }
    // The tier factor is multiplied by the app-wide widget font scale, so 100 with a global scale
    // of 1 gives 0.95.
    val fontScale = when {
        sizePercent >= 120 -> 1.08f
        sizePercent <= 80 -> 0.82f
        else -> 0.95f
    } * widgetFontScale()

    // The 40dp floor keeps tiny widgets usable; for example, a 150dp width at scale 0.88 gives 132
    // - 4 = 128dp.
    val availableWidth = ((size.width * layoutScale) - 4.dp).coerceAtLeast(40.dp)
    // Example: a 128 by 128dp area is within 1.25 times as tall as wide, so the background is 128
    // × 0.82 = 104.96dp, kept between 56dp and 120.32dp.
    val availableHeight = ((size.height * layoutScale) - 4.dp).coerceAtLeast(40.dp)
    // Narrow the background when the widget is not much taller than it is wide
    val backgroundWidth = if (availableHeight <= availableWidth * 1.25f) {
        (availableWidth * 0.82f).coerceIn(minOf(56.dp, availableWidth * 0.94f), availableWidth * 0.94f)
    } else {
        availableWidth
    }

    // Only style 1 limits its padding by the narrowed background width; the other styles use 14%
    // of the available width.
    val horizontalPadding = when (backgroundStyle) {
        1 -> minOf((14 * fontScale).dp + 4.dp, backgroundWidth * 0.14f)
        2 -> minOf((12 * fontScale).dp + 4.dp, availableWidth * 0.14f)
        else -> minOf((10 * fontScale).dp + 2.dp, availableWidth * 0.14f)
    }
    // The height-based cap of 12% stops the padding from overflowing short widgets.
    val verticalPadding = minOf(
        when (backgroundStyle) {
            2 -> 8
            else -> 6
        }.let { (it * fontScale).dp + 2.dp },
        availableHeight * 0.12f
    )

    // Both circles are clamped; at font scale 0.95 the ring is 34.2dp and the core is 20.9dp.
    val ringSize = (36 * fontScale).dp.coerceIn(26.dp, 44.dp)
    val coreSize = (22 * fontScale).dp.coerceIn(16.dp, 28.dp)

    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .clickable(openBatteryEditAction(appWidgetId)),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = WidgetThemeHelper.batteryWidgetBackground(
                enabled = backgroundEnabled,
                style = backgroundStyle,
                availableWidth = availableWidth,
                availableHeight = availableHeight
            ).padding(horizontal = horizontalPadding, vertical = verticalPadding),
            contentAlignment = Alignment.Center
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Box(
                    modifier = GlanceModifier.size(ringSize),
                    contentAlignment = Alignment.Center
                ) {
                    // A corner radius of half the size turns the square into a circle; it is drawn
                    // first, so the core sits on top.
                    Box(
                        modifier = GlanceModifier
                            .size(ringSize)
                            .background(ColorProvider(R.color.literary_label))
                            .cornerRadius(ringSize / 2)
                    ) {}
                    Box(
                        modifier = GlanceModifier
                            .size(coreSize)
                            .background(ColorProvider(Color(accentColorArgb)))
                            .cornerRadius(coreSize / 2)
                    ) {}
                }
                Spacer(modifier = GlanceModifier.height((6 * fontScale).dp))
                // Shows the snapshot level with a percent sign, on a single line.
                Text(
                    text = "${snapshot.level}%",
                    style = TextStyle(
                        color = ColorProvider(R.color.widget_text_primary),
                        fontSize = (20 * fontScale).sp,
                        fontWeight = FontWeight.Normal
                    ),
                    maxLines = 1
                )
            }
        }
    }
}
