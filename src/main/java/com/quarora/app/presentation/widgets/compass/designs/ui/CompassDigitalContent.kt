/*
 * Renders the compass ring bitmap for a home-screen widget, and tapping anywhere opens the edit
 * action for this widget id. Without a background, the ring fills the whole widget. With a
 * background, the code reads the current widget size and derives one square diameter for the
 * themed background, then fits the ring inside it.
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

// Draws the compass ring, optionally on a themed background; tapping opens the edit action.
@Composable
fun CompassDigitalContent(
    ring: Bitmap,
    headingDeg: Float,
    available: Boolean,
    appWidgetId: Int,
    backgroundEnabled: Boolean,
    backgroundStyle: Int,
) {
    if (!backgroundEnabled) {
        Box(
            modifier = GlanceModifier
                .fillMaxSize()
                .clickable(openCompassEditAction(appWidgetId)),
            contentAlignment = Alignment.Center,
        ) {
            Image(
                provider = ImageProvider(ring),
                contentDescription = "Compass",
                modifier = GlanceModifier.fillMaxSize(),
            )
        }
        // Returning here keeps the background layout below from also being emitted.
        return
    }

    val size = LocalSize.current
    val contentPadding = 10.dp
    // The 20dp matches the 10dp contentPadding applied on both sides. For example, a 180x140dp
    // widget gives 160x120dp.
    val padding = 20.dp
    // Subtract the padding only when the side is larger than it.
    val rawWidth = if (size.width > padding) size.width - padding else size.width
    val rawHeight = if (size.height > padding) size.height - padding else size.height
    // Taking the smaller side keeps the background square within the padded area. In the 160x120dp
    // example, the diameter is 120dp.
    val backgroundDiameter = if (rawWidth < rawHeight) rawWidth else rawHeight

    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .padding(contentPadding)
            .clickable(openCompassEditAction(appWidgetId)),
        contentAlignment = Alignment.Center,
    ) {
        // The same diameter is passed as both width and height, and the helper's returned modifier
        // sizes and styles this box.
        Box(
            modifier = WidgetThemeHelper.compassWidgetBackground(
                enabled = true,
                style = backgroundStyle,
                availableWidth = backgroundDiameter,
                availableHeight = backgroundDiameter,
            ),
        ) {
            // The 8dp inset and Fit scaling keep the ring inside the background without cropping
            // or stretching.
            Image(
                provider = ImageProvider(ring),
                contentDescription = "Compass",
                modifier = GlanceModifier.fillMaxSize().padding(8.dp),
                contentScale = ContentScale.Fit,
            )
        }
    }
}
