/*
 * Draws a battery widget design as one bar bitmap centred inside a sized background box, and a tap
 * anywhere on the widget runs the edit action for this widget id. One scale factor, chosen from
 * the size percent, sets the container width, the container height and the bar height, and each of
 * these is clamped to fixed dp bounds.
 */
package com.quarora.app.presentation.widgets.system.battery.designs.ui

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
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
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import com.quarora.app.core.util.WidgetThemeHelper
import com.quarora.app.domain.model.BatterySnapshot
import com.quarora.app.presentation.widgets.system.battery.designs.openBatteryEditAction

@Composable
fun Battery6Content(
    s: BatterySnapshot,
    bar: Bitmap,
    backgroundEnabled: Boolean,
    backgroundStyle: Int,
    sizePercent: Int = 100,
    appWidgetId: Int
) {
    // There are only three steps: 120 and up gives 1.15, 80 and down gives 0.82, and everything in
    // between, including the default of 100, gives 0.95.
    val widgetScale = when {
        sizePercent >= 120 -> 1.15f
        sizePercent <= 80 -> 0.82f
        else -> 0.95f
    }

    val size = LocalSize.current
    // The width is the available width minus 24dp, then scaled; for example, a 200dp widget at
    // 0.95 gives 167.2dp, which is inside the clamp.
    val containerWidth = (size.width - 24.dp)
        .times(widgetScale)
        .coerceIn(100.dp, 280.dp)
    // At scale 1.15 the raw height is 62.1dp, so the clamp caps it at 62dp.
    val containerHeight = (54.dp * widgetScale)
        .coerceIn(42.dp, 62.dp)

    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .clickable(openBatteryEditAction(appWidgetId)),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = WidgetThemeHelper
                .batteryWidgetBackground(backgroundEnabled, backgroundStyle, containerWidth, containerHeight)
                .padding(horizontal = 12.dp, vertical = 6.dp),
            contentAlignment = Alignment.Center
        ) {
            // FillBounds stretches the bitmap to the full inner width and the clamped height (19dp
            // at 0.95) and does not keep its aspect ratio.
            Image(
                provider = ImageProvider(bar),
                contentDescription = "Battery ${s.level}%",
                modifier = GlanceModifier
                    .fillMaxWidth()
                    .height((20.dp * widgetScale).coerceIn(16.dp, 24.dp)),
                contentScale = ContentScale.FillBounds
            )
        }
    }
}
