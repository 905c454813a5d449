/*
 * Draws a square gauge meter bitmap for the battery level, tinted with the accent colour and
 * centred in a themed background box, using the same size tiers as the other battery designs. The
 * layout tier sets the background bounds and the padding cap, and the font tier sets the bitmap
 * size and the padding. The bitmap builder also needs the Glance context. A tap anywhere opens
 * this widget's edit action.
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
fun Battery17Content(
    s: BatterySnapshot,
    accentColorArgb: Int,
    backgroundEnabled: Boolean,
    backgroundStyle: Int,
    sizePercent: Int = 100,
    appWidgetId: Int
) {
    // At 100 percent the layout tier is 0.88 and the font tier is 0.92. Values of 120 or more and
    // 80 or less jump straight to the outer tiers.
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

    // The 40dp floor is higher than the classic design's 24dp, so the gauge keeps a usable minimum
    // size. For example, a 40dp widget gives 40 × 0.88 − 4 = 31.2dp, which is raised to 40dp.
    val maxWidth = (originalMaxWidth * scale - 4.dp).coerceAtLeast(40.dp)
    val maxHeight = (originalMaxHeight * scale - 4.dp).coerceAtLeast(40.dp)
    
    val cellSize = minOf(maxWidth, maxHeight)
    val bgModifier = WidgetThemeHelper.batteryWidgetBackground(backgroundEnabled, backgroundStyle, maxWidth, maxHeight)

    // Padding grows with the font scale but is capped at a tenth of the cell size
    val dynamicPadding = (8.dp * fontScale + 4.dp).coerceAtMost(cellSize * 0.10f)

    val context = LocalContext.current

    // The context is a key as well, because the gauge is drawn with it. A change in context
    // rebuilds the bitmap just as a change in level, accent or font scale does.
    val batteryBitmap = remember(s.level, accentColorArgb, fontScale, context) {
        BatteryBitmaps.gaugeMeter(
            size = (400 * fontScale).roundToInt(),
            level = s.level,
            context = context,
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
            // With Fit, the square gauge fills the shorter side of the padded box and is centred
            // along the longer one.
            Image(
                provider = ImageProvider(batteryBitmap),
                contentDescription = "Battery ${s.level}%",
                modifier = GlanceModifier.fillMaxSize().padding(dynamicPadding),
                contentScale = ContentScale.Fit
            )
        }
    }
}
