/*
 * Draws the supplied dial bitmap stretched over the whole available area and centered, with no
 * background box and no click action of its own.
 */
package com.quarora.app.presentation.widgets.compass.designs.ui

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.glance.Image
import androidx.glance.GlanceModifier
import androidx.glance.ImageProvider
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.fillMaxSize

@Composable
fun CompassColorContent(
    dial: Bitmap,
    headingDeg: Float,
    available: Boolean,
    tintColor: Color,
) {
    Box(
        modifier = GlanceModifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            provider = ImageProvider(dial),
            contentDescription = "Compass",
            modifier = GlanceModifier.fillMaxSize(),
        )
    }
}
