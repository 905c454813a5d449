/*
 * Draws a battery widget design as a horizontal pill-shaped progress bar with the charge
 * percentage centred over it. A three-step scale factor and the widget's current size set the cell
 * size, the bar track, the filled part and the text size. Tapping anywhere on the widget fires the
 * battery edit action for the given widget id.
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
import androidx.glance.layout.fillMaxHeight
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
fun Battery14Content(
    snapshot: BatterySnapshot,
    accentColorArgb: Int,
    backgroundEnabled: Boolean,
    backgroundStyle: Int,
    sizePercent: Int = 100,
    appWidgetId: Int
) {
    // Three buckets: 120 or more gives 1.15, 80 or less gives 0.82, and anything between,
    // including the default 100, gives 0.95.
    val scaleFactor = when {
        sizePercent >= 120 -> 1.15f
        sizePercent <= 80 -> 0.82f
        else -> 0.95f
    }
    val fontScale = widgetFontScale() * scaleFactor
    val baseCompactSide = 54.dp * scaleFactor
    // At 0.82 the height is 54 × 0.82 ≈ 44.3dp; at 1.15 it is 62.1dp, clamped to 62dp.
    val cellHeight = baseCompactSide.coerceIn(42.dp, 62.dp)
    // For example, a 200dp-wide widget at 100% gives (200 − 24) × 0.95 = 167.2dp, inside the
    // 100–280dp clamp.
    val contentWidth = (LocalSize.current.width - 24.dp) * scaleFactor
    val cellWidth = contentWidth.coerceIn(100.dp, 280.dp)

    val horizontalPadding = 8.dp
    // Padding is taken off both sides so the bar fits inside the padded background.
    val progressWidth = (cellWidth - (horizontalPadding * 2)).coerceAtLeast(20.dp)
    // Level is clamped to 0..100 so the fill never exceeds the track; level 40 on a 151.2dp track
    // fills 60.48dp.
    val filledWidth = progressWidth * (snapshot.level.coerceIn(0, 100) / 100f)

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
                availableWidth = cellWidth,
                availableHeight = cellHeight
            ).padding(horizontal = horizontalPadding, vertical = 6.dp),
            contentAlignment = Alignment.Center
        ) {
            // A 51.3dp cell gives a 35.3dp bar; a corner radius of half this height rounds the
            // ends.
            val barHeight = (cellHeight - 16.dp).coerceAtLeast(18.dp)

            Box(
                modifier = GlanceModifier.width(progressWidth).height(barHeight)
            ) {
                // The track is drawn first so the fill and text stack on top of it.
                Box(
                    modifier = GlanceModifier.fillMaxSize()
                        .background(ColorProvider(R.color.glass_surface))
                        .cornerRadius(barHeight / 2)
                ) {}

                // The fill is skipped at zero or below, so no zero-width rounded box is drawn.
                if (snapshot.level > 0) {
                    Box(
                        modifier = GlanceModifier.width(filledWidth).fillMaxHeight()
                            .background(ColorProvider(Color(accentColorArgb)))
                            .cornerRadius(barHeight / 2)
                    ) {}
                }

                Box(
                    modifier = GlanceModifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // Dark text at 50% and above, where the accent fill reaches the centre behind
                    // the text; white below that, over the track.
                    Text(
                        text = "${snapshot.level}%",
                        style = TextStyle(
                            color = ColorProvider(
                                if (snapshot.level >= 50) Color(0xFF202124) else Color.White
                            ),
                            fontSize = (13 * fontScale).sp,
                            fontWeight = FontWeight.Medium
                        ),
                        maxLines = 1
                    )
                }
            }
        }
    }
}
