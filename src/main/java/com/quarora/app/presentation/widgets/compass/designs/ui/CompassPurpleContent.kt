/*
 * Holds three purple compass variants that each draw a single prebuilt bitmap, centered and
 * filling the whole widget. Unlike the digital content, none of them adds a click action or
 * background, and the image is shown as given.
 */
package com.quarora.app.presentation.widgets.compass.designs.ui

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.fillMaxSize

/**
 * Shows the ring bitmap at full widget size.
 */
@Composable
fun CompassDigitalPurpleContent(
    ring: Bitmap,
    headingDeg: Float,
    available: Boolean,
) {
    Box(
        modifier = GlanceModifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            provider = ImageProvider(ring),
            contentDescription = "Compass",
            modifier = GlanceModifier.fillMaxSize(),
        )
    }
}

/**
 * Draws its ring exactly as the digital purple variant does.
 */
@Composable
fun CompassRosePurpleContent(
    ring: Bitmap,
    headingDeg: Float,
    available: Boolean,
) {
    Box(
        modifier = GlanceModifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            provider = ImageProvider(ring),
            contentDescription = "Compass",
            modifier = GlanceModifier.fillMaxSize(),
        )
    }
}

/**
 * Takes a dial bitmap rather than a ring, but lays it out the same way.
 */
@Composable
fun CompassSquarePurpleContent(
    dial: Bitmap,
    headingDeg: Float,
    available: Boolean,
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
