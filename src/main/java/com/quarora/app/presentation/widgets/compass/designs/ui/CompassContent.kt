/*
 * Lays out a compass dial for a widget in one of two ways, chosen by backgroundEnabled: bare and
 * filling the widget, or inside a themed background box fitted to the requested aspect ratio. Both
 * layouts make the whole widget a tap target that opens the edit action for appWidgetId.
 */
package com.quarora.app.presentation.widgets.compass.designs.ui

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
import androidx.glance.layout.padding
import com.quarora.app.core.util.WidgetThemeHelper
import com.quarora.app.presentation.widgets.compass.designs.openCompassEditAction

@Composable
fun CompassContent(
    dial: Bitmap,
    headingDeg: Float,
    available: Boolean,
    appWidgetId: Int,
    backgroundEnabled: Boolean,
    backgroundStyle: Int,
    aspectWidth: Int = 1,
    aspectHeight: Int = 1,
) {
    // Without a background, the dial simply fills the widget and the aspect parameters have no
    // effect.
    if (!backgroundEnabled) {
        Box(
            modifier = GlanceModifier.fillMaxSize().clickable(openCompassEditAction(appWidgetId)),
            contentAlignment = Alignment.Center,
        ) {
            Image(
                provider = ImageProvider(dial),
                contentDescription = "Compass",
                modifier = GlanceModifier.fillMaxSize(),
            )
        }
        return
    }

    // Fit the background box to the requested aspect ratio within the widget, leaving a 20dp margin
    val localSize = LocalSize.current
    // Sizes of 20dp or less are kept whole so the space never turns zero or negative. The 20dp
    // matches the 10dp padding on each side of the outer box.
    val availableWidth = if (localSize.width > 20.dp) localSize.width - 20.dp else localSize.width
    val availableHeight = if (localSize.height > 20.dp) localSize.height - 20.dp else localSize.height
    val targetHeight = availableWidth * aspectHeight.toFloat() / aspectWidth.toFloat()
    // Takes the largest box of the given ratio that fits: a 120 by 300 dp widget at 1:3 leaves 100
    // by 280, the width-driven height 300 is too tall, so the box becomes 280 high and about 93.3
    // wide. Both aspect values must be nonzero.
    val chosenHeight = if (targetHeight < availableHeight) targetHeight else availableHeight
    val chosenWidth = chosenHeight * aspectWidth.toFloat() / aspectHeight.toFloat()

    Box(
        modifier = GlanceModifier.fillMaxSize().padding(10.dp).clickable(openCompassEditAction(appWidgetId)),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = WidgetThemeHelper.compassWidgetBackground(
                enabled = true,
                style = backgroundStyle,
                availableWidth = chosenWidth,
                availableHeight = chosenHeight,
            ),
        ) {
            // The dial is inset 8dp inside the background and scaled to fit without cropping.
            Image(
                provider = ImageProvider(dial),
                contentDescription = "Compass",
                modifier = GlanceModifier.fillMaxSize().padding(8.dp),
                contentScale = ContentScale.Fit,
            )
        }
    }
}
