/*
 * Draws one battery widget design in Glance. It shows a status label chosen from the snapshot's
 * level and charging flag, a row of five rising bars coloured by level, and the percentage. The
 * sizePercent preset sets the fraction of the widget the content may take and the text scale.
 * LocalSize then turns that fraction into a box size, which drives the bar height and the padding.
 * A tap anywhere runs the edit action for appWidgetId.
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

import kotlin.comparisons.minOf

@Composable
fun Battery3Content(
    s: BatterySnapshot,
    accentColorArgb: Int,
    backgroundEnabled: Boolean,
    backgroundStyle: Int,
    sizePercent: Int = 100,
    appWidgetId: Int,
) {
    val localSize = LocalSize.current
    // A sizePercent of 120 or more uses the full size, 80 or less uses 76 %, and anything between
    // uses 88 %. The default of 100 gives 0.88.
    val widthPercent = when {
        sizePercent >= 120 -> 1.00f
        sizePercent <= 80 -> 0.76f
        else -> 0.88f
    }
    val heightPercent = widthPercent
    // Uses the same thresholds as the box fraction, times the user font scale. For example, 100
    // with a font scale of 1 gives 0.95.
    val textScale = when {
        sizePercent >= 120 -> 1.08f
        sizePercent <= 80 -> 0.82f
        else -> 0.95f
    } * widgetFontScale()

    // Order decides the label. A level of 100 wins over charging, and charging wins over every
    // level band, so a charging battery at 30 reads CHARGING rather than MODERATE CHARGE.
    val kitStatus = when {
        s.level >= 100 -> "FULLY CHARGED"
        s.isCharging -> "CHARGING"
        s.level >= 80 -> "ALMOST FULL"
        s.level >= 50 -> "GOOD CHARGE"
        s.level >= 20 -> "MODERATE CHARGE"
        else -> "LOW BATTERY"
    }
    // Takes the scaled size minus 4dp, never less than 40dp. For example, a 200dp wide widget at
    // 0.88 gives 172dp.
    val liquidWidth = if (localSize.width * widthPercent - 4.dp < 40.dp) {
        40.dp
    } else {
        localSize.width * widthPercent - 4.dp
    }
    val liquidHeight = if (localSize.height * heightPercent - 4.dp < 40.dp) {
        40.dp
    } else {
        localSize.height * heightPercent - 4.dp
    }
    // When the box is no taller than 1.25 times its width, the edge is 82 % of the width, kept
    // between 94 % of the width and the smaller of 56dp and that 94 %. A 172dp width gives 141dp.
    // This edge only limits the horizontal padding of style 1.
    val kubusEdge = if (liquidHeight <= liquidWidth * 1.25f) {
        (liquidWidth * 0.82f).coerceIn(minOf(56.dp, liquidWidth * 0.94f), liquidWidth * 0.94f)
    } else {
        liquidWidth
    }
    // Height of the tallest bar; the others are fractions of it
    val barMaxHeight = (liquidHeight * 0.3f).coerceIn(18.dp, (38 * textScale).dp)

    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .clickable(openBatteryEditAction(appWidgetId)),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = WidgetThemeHelper.batteryWidgetBackground(
                enabled = backgroundEnabled,
                style = backgroundStyle,
                availableWidth = liquidWidth,
                availableHeight = liquidHeight,
            ).padding(
                horizontal = when (backgroundStyle) {
                    // Each background style adds its own scaled margin, capped at 12 % of the edge
                    // or width so narrow widgets keep room for the bars.
                    1 -> minOf((14 * textScale).dp + 4.dp, kubusEdge * 0.12f)
                    2 -> minOf((12 * textScale).dp + 4.dp, liquidWidth * 0.12f)
                    else -> minOf((10 * textScale).dp + 2.dp, liquidWidth * 0.12f)
                },
                vertical = minOf(
                    when (backgroundStyle) {
                        // The vertical padding per style is capped at 10 % of the box height.
                        1 -> (5 * textScale).dp + 2.dp
                        2 -> (8 * textScale).dp + 2.dp
                        else -> (6 * textScale).dp + 2.dp
                    },
                    liquidHeight * 0.10f,
                ),
            ),
            contentAlignment = Alignment.Center,
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = kitStatus,
                    style = TextStyle(
                        color = ColorProvider(R.color.literary_label),
                        fontSize = (9.5f * textScale).sp,
                    ),
                    maxLines = 2,
                )

                Spacer(modifier = GlanceModifier.height((4 * textScale).dp))

                Row(
                    verticalAlignment = Alignment.Bottom,
                ) {
                    // Each bar stands for 20 %; a started bar is coloured too
                    val activeBarsCount = s.level / 20
                    val partialBarFill = s.level % 20 != 0

                    // These are the heights of the five bars as fractions of barMaxHeight, rising
                    // left to right.
                    val factors = listOf(0.40f, 0.55f, 0.70f, 0.85f, 1.00f)

                    for (i in 0 until 5) {
                        val isFull = i < activeBarsCount
                        val isPartial = i == activeBarsCount && partialBarFill

                        val isColored = isFull || isPartial

                        val barColor = if (isColored) {
                            ColorProvider(Color(accentColorArgb))
                        } else {
                            ColorProvider(R.color.literary_label)
                        }

                        // The bar width scales with the text but stays within 5 to 10dp. The empty
                        // block draws nothing inside the bar.
                        Box(
                            modifier = GlanceModifier
                                .width((8 * textScale).dp.coerceIn(5.dp, 10.dp))
                                .height(barMaxHeight * factors[i])
                                .background(barColor)
                                .cornerRadius((2.5f * textScale).dp),
                        ) {}

                        // A spacer follows every bar except the last, giving four gaps.
                        if (i != 4) {
                            Spacer(modifier = GlanceModifier.width((3 * textScale).dp))
                        }
                    }
                }

                Spacer(modifier = GlanceModifier.height((4 * textScale).dp))

                // Shows the raw level as a whole number with a percent sign.
                Text(
                    text = "${s.level}%",
                    style = TextStyle(
                        color = ColorProvider(R.color.widget_text_primary),
                        fontSize = (20 * textScale).sp,
                        fontWeight = FontWeight.Normal,
                    ),
                    maxLines = 1,
                )
            }
        }
    }
}
