/*
 * Draws a battery widget as one bitmap from BatteryBitmaps.deviceRing, built from the snapshot
 * level and accent colour, inside a themed background box sized from LocalSize. sizePercent picks
 * one of three tiers, each setting a box scale and a text multiplier that feed the box size, image
 * padding and bitmap text size, while the outer full-size box turns a tap into the edit action for
 * appWidgetId.
 */
package com.quarora.app.presentation.widgets.system.battery.designs.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.action.clickable
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.ContentScale
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import com.quarora.app.core.ui.widgetFontScale
import com.quarora.app.core.util.WidgetThemeHelper
import com.quarora.app.domain.model.BatterySnapshot
import com.quarora.app.presentation.widgets.system.battery.designs.BatteryBitmaps
import com.quarora.app.presentation.widgets.system.battery.designs.openBatteryEditAction
import kotlin.math.roundToInt

@Composable
fun Battery19Content(
    s: BatterySnapshot,
    accentColorArgb: Int,
    backgroundEnabled: Boolean,
    backgroundStyle: Int,
    sizePercent: Int = 100,
    appWidgetId: Int
) {
    val sizeScale = when {
        sizePercent >= 120 -> 1.0f
        sizePercent <= 80 -> 0.76f
        else -> 0.88f
    }
    val contentInset = 4.dp
    // The tier value is multiplied by whatever widgetFontScale() returns, so the middle tier's
    // 0.92 becomes 1.012 when that scale is 1.1.
    val fontScaleMultiplier = when {
        sizePercent >= 120 -> 1.1f
        sizePercent <= 80 -> 0.82f
        else -> 0.92f
    } * widgetFontScale()
    val size = LocalSize.current
    // The 4dp inset is taken off after scaling, and neither side can fall below 40dp, so very
    // small widgets still get a usable box.
    val boxWidth = (size.width * sizeScale - contentInset).coerceAtLeast(40.dp)
    val boxHeight = (size.height * sizeScale - contentInset).coerceAtLeast(40.dp)
    val styledModifier = WidgetThemeHelper.batteryWidgetBackground(
        enabled = backgroundEnabled,
        style = backgroundStyle,
        availableWidth = boxWidth,
        availableHeight = boxHeight
    )
    // The result is the smaller of an inset-plus-text-based margin and 10% of the box's shorter
    // side.
    val imagePadding = minOf(contentInset + 8.dp * fontScaleMultiplier, minOf(boxWidth, boxHeight) * 0.10f)
    
    val context = LocalContext.current
    // With the 1.012 multiplier above, 400*1.012 = 404.8 rounds to 405.
    val txtSize = (400 * fontScaleMultiplier).roundToInt()
    val bitmap = remember(s.level, accentColorArgb, fontScaleMultiplier, context) {
        BatteryBitmaps.deviceRing(txtSize, s.level, context, accentColorArgb)
    }

    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .clickable(openBatteryEditAction(appWidgetId)),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = styledModifier,
            contentAlignment = Alignment.Center
        ) {
            // ContentScale.Fit keeps the bitmap's aspect ratio inside the padded area, so empty
            // space is left along one axis when the bitmap's shape differs from the box's.
            Image(
                provider = ImageProvider(bitmap),
                contentDescription = "Battery ${s.level}%",
                modifier = GlanceModifier
                    .fillMaxSize()
                    .padding(imagePadding),
                contentScale = ContentScale.Fit
            )
        }
    }
}
