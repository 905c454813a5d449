/*
 * Renders a Glance app widget panel that shows five system metrics, each as a label, a percentage
 * and a small activity graph bitmap. The composable reads the widget's current size and subtracts
 * a padding chosen from sizePercent. It then fits a panel of fixed aspect ratio inside what is
 * left, and the same sizePercent bands pick a scale factor for text and graph heights. When
 * enabled, the panel's background comes from WidgetThemeHelper, and tapping anywhere on the widget
 * runs the edit action for the given widget id.
 */
package com.quarora.app.presentation.widgets.system.designs.ui

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalSize
import androidx.glance.GlanceModifier
import androidx.glance.background
import androidx.glance.action.clickable
import androidx.glance.appwidget.cornerRadius
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.ContentScale
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxHeight
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.quarora.app.core.util.WidgetThemeHelper
import com.quarora.app.presentation.widgets.system.designs.openSystemEditAction

/**
 * values and graphs are read by position against the five labels, so each needs at least five
 * entries; fewer throws IndexOutOfBoundsException, and extra entries are ignored.
 */
@Composable
fun PerformanceMonitorContent(
    values: List<Int>,
    graphs: List<Bitmap>,
    accentColorArgb: Int,
    backgroundEnabled: Boolean,
    backgroundStyle: Int,
    sizePercent: Int,
    appWidgetId: Int
) {
    val labels = listOf("CPU", "RAM", "Storage", "GPU", "Network")
    val size = LocalSize.current
    // Larger size settings get less padding: 120 or more gives 14dp, 80 or less gives 28dp, and
    // anything between gives 20dp.
    val scalePadding = when {
        sizePercent >= 120 -> 14.dp
        sizePercent <= 80 -> 28.dp
        else -> 20.dp
    }
    // Padding is only subtracted when the dimension is larger than it, so a very small widget
    // never ends up with a zero or negative content size.
    val contentWidth = if (size.width > scalePadding) size.width - scalePadding else size.width
    val contentHeight = if (size.height > scalePadding) size.height - scalePadding else size.height
    // Style 2 uses a square panel; every other style keeps a 2:1 panel
    val previewWidth = if (backgroundStyle == 2) {
        // The square side is the smaller of the two content dimensions.
        if (contentWidth < contentHeight) contentWidth else contentHeight
    } else {
        // Fits a 2:1 panel. With 300x100dp of content, half the width (150) is not below 100, so
        // the panel is 200x100. With 300x200dp, 150 is below 200, so the panel is 300x150.
        if ((contentWidth / 2f) < contentHeight) contentWidth else (contentHeight * 2f)
    }
    val previewHeight = if (backgroundStyle == 2) {
        if (contentWidth < contentHeight) contentWidth else contentHeight
    } else {
        if ((contentWidth / 2f) < contentHeight) (contentWidth / 2f) else contentHeight
    }
    // Font sizes and graph height are multiplied by this factor, using the same bands as the
    // padding. For example, the 11sp header becomes about 11.9sp at 120%.
    val scale = when {
        sizePercent >= 120 -> 1.08f
        sizePercent <= 80 -> 0.85f
        else -> 1f
    }
    val accent = ColorProvider(Color(accentColorArgb))
    val accentSoft = ColorProvider(Color(accentColorArgb).copy(alpha = 0.70f))
    val lineAccent = ColorProvider(Color(accentColorArgb).copy(alpha = 0.20f))

    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .padding(10.dp)
            .clickable(openSystemEditAction(appWidgetId)),
        contentAlignment = Alignment.Center
    ) {
        // Both background branches start from this modifier, so the panel keeps its computed size
        // either way.
        val panelModifier = GlanceModifier
            .width(previewWidth)
            .height(previewHeight)
        Column(
            modifier = (if (backgroundEnabled) {
                WidgetThemeHelper.systemWidgetBackground(
                    enabled = backgroundEnabled,
                    style = backgroundStyle,
                    modifier = panelModifier
                )
            } else {
                // Without a background, the panel only gets rounded corners and no fill.
                panelModifier.cornerRadius(22.dp)
            }).padding(horizontal = 8.dp, vertical = 5.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = "⌁",
                    style = TextStyle(color = accent, fontSize = (11 * scale).sp)
                )
                Text(
                    text = "  Performance Monitor",
                    style = TextStyle(
                        color = accent,
                        fontSize = (11 * scale).sp,
                        fontWeight = FontWeight.Normal
                    ),
                    maxLines = 1
                )
            }

            // defaultWeight makes this row take the height left over after the header row.
            Row(
                modifier = GlanceModifier.fillMaxWidth().defaultWeight(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Every column after the first gets a 1dp divider placed before it, giving four
                // dividers between the five columns.
                labels.forEachIndexed { index, label ->
                    if (index > 0) {
                        Box(
                            modifier = GlanceModifier
                                .width(1.dp)
                                .fillMaxHeight()
                                .background(lineAccent)
                        ) {}
                    }
                    // defaultWeight gives each of the five columns an equal share of the width
                    // left after the dividers.
                    Column(
                        modifier = GlanceModifier.defaultWeight().padding(horizontal = 1.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = label,
                            style = TextStyle(color = accentSoft, fontSize = (7 * scale).sp),
                            maxLines = 1
                        )
                        Text(
                            text = "${values[index]}%",
                            style = TextStyle(
                                color = accent,
                                fontSize = (13 * scale).sp,
                                fontWeight = FontWeight.Normal
                            ),
                            maxLines = 1
                        )
                        // FillBounds stretches the bitmap to the full column width and the scaled
                        // height, whatever the bitmap's own aspect ratio.
                        Image(
                            provider = ImageProvider(graphs[index]),
                            contentDescription = "$label activity",
                            modifier = GlanceModifier
                                .fillMaxWidth()
                                .height((14 * scale).dp),
                            contentScale = ContentScale.FillBounds
                        )
                    }
                }
            }
        }
    }
}
