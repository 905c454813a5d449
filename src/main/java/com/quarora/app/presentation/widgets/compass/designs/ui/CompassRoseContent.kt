/*
 * Draws the compass rose bitmap in a Glance widget cell, either edge to edge or on a square themed
 * plate sized from the cell's current size. In both branches the outer Box carries the edit action
 * for this appWidgetId, so a tap anywhere in the cell opens it.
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

/**
 * The circular mini (2x2) home-screen widget content.
 *
 * When the widget background is enabled, an inset circular design style plate sits
 * behind the compass.
 * With `backgroundEnabled = false` the whole cell is the hit target, there is no plate,
 * and the raw rose bitmap fills the cell.
 */
@Composable
fun CompassRoseContent(
    ring: Bitmap,
    headingDeg: Float,
    available: Boolean,
    appWidgetId: Int,
    backgroundEnabled: Boolean,
    backgroundStyle: Int
) {
    // Without a plate, neither the Box nor the Image is padded, so the bitmap spans the full cell.
    if (!backgroundEnabled) {
        Box(
            modifier = GlanceModifier.fillMaxSize().clickable(openCompassEditAction(appWidgetId)),
            contentAlignment = Alignment.Center
        ) {
            Image(
                provider = ImageProvider(ring),
                contentDescription = "Compass",
                modifier = GlanceModifier.fillMaxSize()
            )
        }
    } else {
        val size = LocalSize.current
        val ringWidth = size.width
        val ringHeight = size.height
        // The 20 dp gap equals the 10 dp outer padding applied on both sides. For example, a
        // 110×150 dp cell gives 90×130 and minDim 90. A side of 20 dp or less is left unreduced.
        val gap = 20.dp
        val effectiveWidth = if (ringWidth > gap) ringWidth - gap else ringWidth
        val effectiveHeight = if (ringHeight > gap) ringHeight - gap else ringHeight
        val minDim = if (effectiveWidth < effectiveHeight) effectiveWidth else effectiveHeight
        Box(
            modifier = GlanceModifier.fillMaxSize().padding(10.dp)
                .clickable(openCompassEditAction(appWidgetId)),
            contentAlignment = Alignment.Center
        ) {
            // Width and height are both minDim, so the plate stays square whatever the cell's
            // shape.
            Box(
                modifier = WidgetThemeHelper.compassWidgetBackground(true, backgroundStyle, minDim, minDim)
            ) {
                // The 8 dp padding keeps the rose inside the plate's edge, and Fit keeps the
                // bitmap's aspect ratio.
                Image(
                    provider = ImageProvider(ring),
                    contentDescription = "Compass",
                    modifier = GlanceModifier.fillMaxSize().padding(8.dp),
                    contentScale = ContentScale.Fit
                )
            }
        }
    }
}
