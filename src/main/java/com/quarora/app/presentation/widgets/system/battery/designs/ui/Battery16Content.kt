/*
 * Draws a battery bitmap at the snapshot's level, tinted with the accent colour and centred in a
 * themed background box. The size percentage picks a layout tier, which shrinks the widget's
 * current size to set the background bounds and the padding cap. It also picks a font tier, which
 * sets the bitmap's pixel size and the padding. A tap anywhere opens this widget's edit action.
 */
package com.quarora.app.presentation.widgets.system.battery.designs.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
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
fun Battery16Content(
    s: BatterySnapshot,
    accentColorArgb: Int,
    backgroundEnabled: Boolean,
    backgroundStyle: Int,
    sizePercent: Int = 100,
    appWidgetId: Int
) {
    // There are three tiers: 120 and above, 80 and below, and everything between, including the
    // default 100, which gives 0.88.
    val scale = when {
        sizePercent >= 120 -> 1.00f
        sizePercent <= 80 -> 0.76f
        else -> 0.88f
    }
    val sizeFontScale = when {
        sizePercent >= 120 -> 1.10f
        sizePercent <= 80 -> 0.82f
        else -> 0.92f
    }
    val fontScale = sizeFontScale * widgetFontScale()

    val localSize = LocalSize.current
    val originalMaxWidth = localSize.width
    val originalMaxHeight = localSize.height
    
    // At 100 percent on a 200dp wide widget this is 200 × 0.88 − 4 = 172dp. The 24dp floor stops
    // tiny widgets from going to zero or negative.
    val maxWidth = (originalMaxWidth * scale - 4.dp).coerceAtLeast(24.dp)
    val maxHeight = (originalMaxHeight * scale - 4.dp).coerceAtLeast(24.dp)

    val cellSize = minOf(maxWidth, maxHeight)
    val bgModifier = WidgetThemeHelper.batteryWidgetBackground(backgroundEnabled, backgroundStyle, maxWidth, maxHeight)

    // The cap at a fifth of the smaller side leaves the image at least three fifths of that side.
    // At font scale 0.92 the uncapped value is 8 × 0.92 + 4 = 11.36dp.
    val iconPadding = (8.dp * fontScale + 4.dp).coerceAtMost(cellSize * 0.20f)

    // The bitmap is redrawn only when level, accent or font scale changes. At font scale 0.92 it
    // is 276 × 515 pixels, a tall shape that ContentScale.Fit keeps undistorted.
    val batteryBitmap = remember(s.level, accentColorArgb, fontScale) {
        BatteryBitmaps.classicBattery(
            w = (300 * fontScale).roundToInt(),
            h = (560 * fontScale).roundToInt(),
            level = s.level,
            accentColor = accentColorArgb
        )
    }

    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .clickable(openBatteryEditAction(appWidgetId)),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = bgModifier,
            contentAlignment = Alignment.Center
        ) {
            Image(
                provider = ImageProvider(batteryBitmap),
                contentDescription = "Battery ${s.level}%",
                modifier = GlanceModifier.fillMaxSize().padding(iconPadding),
                contentScale = ContentScale.Fit
            )
        }
    }
}
