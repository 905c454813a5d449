/*
 * Draws a ready-made analog clock bitmap in a Glance widget cell, optionally on a glass background
 * panel. The background style picks the drawable, corner radius and padding, and sizePercent is
 * bucketed into a scale factor. The panel size comes from the cell size in LocalSize. The clock
 * diameter is the panel's smaller side minus the padding. An outer full-cell box centres the
 * panel, and the panel centres the image.
 */
package com.quarora.app.presentation.widgets.analogclock.designs

import android.graphics.Bitmap

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalSize
import androidx.glance.background
import androidx.glance.appwidget.cornerRadius
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.ContentScale
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width

import com.quarora.app.R

@Composable
internal fun AnalogStaticContent(
    bitmap: Bitmap,
    backgroundEnabled: Boolean = false,
    sizePercent: Int = 100,
    backgroundStyle: Int = 0
) {
    // Any style other than 1 or 2, including negative values, falls back to the transparent
    // drawable.
    val backgroundDrawable = when (backgroundStyle) {
        2 -> R.drawable.wbg_glass_circle
        1 -> R.drawable.wbg_glass_capsule
        else -> R.drawable.wbg_glass_transparent
    }
    // A 999dp radius is far beyond half of any panel side, so capsule and circle panels get fully
    // rounded ends.
    val backgroundRadius = when (backgroundStyle) {
        2 -> 999.dp
        1 -> 999.dp
        else -> 22.dp
    }
    // The circle gets thinner padding, which leaves more of its diameter for the clock.
    val backgroundPadding = if (backgroundStyle == 2) 3.dp else 8.dp
    val size = LocalSize.current

    // Only three buckets exist: 100 gives 0.92, 80 or less gives 0.82, and 120 or more gives 1,
    // which fills the cell.
    val sizeFactor = when {
        sizePercent <= 80 -> 0.82f
        sizePercent >= 120 -> 1f
        else -> 0.92f
    }

    val panelWidth: Dp
    val panelHeight: Dp

    if (backgroundEnabled) {
        when (backgroundStyle) {
            // Example: a 200x200dp cell at 100% gives width 184. It is not wide (200 ≤ 250), so
            // height = 184 × 0.55 = 101.2, inside [38, 150]. The clock then gets 101.2 − 16 =
            // 85.2dp.
            1 -> {
                // Capsule: full height on wide cells, otherwise derived from the width.
                panelWidth = size.width * sizeFactor
                // A cell counts as wide when its width exceeds 1.25 times its height; otherwise a
                // 0.55 aspect is kept, clamped between 38dp and three quarters of the cell height, the
                // three quarters winning on short cells.
                panelHeight = if (size.width > size.height * 1.25f) {
                    size.height * sizeFactor
                } else {
                    (panelWidth * 0.55f).coerceAtLeast(38.dp).coerceAtMost(size.height * 0.75f)
                }
            }
            2 -> {
                // Circle: aspect 1:1 — must fit the smallest dimension.
                panelWidth = minOf(size.width, size.height) * sizeFactor
                panelHeight = panelWidth
            }
            else -> {
                // Transparent: scale the cell size.
                panelWidth = size.width * sizeFactor
                panelHeight = size.height * sizeFactor
            }
        }
    } else {
        // With no background, the clock diameter is simply the cell's smaller side.
        panelWidth = size.width
        panelHeight = size.height
    }

    val containerModifier =
        if (backgroundEnabled) {
            GlanceModifier
                .width(panelWidth)
                .height(panelHeight)
                .background(ImageProvider(backgroundDrawable))
                .cornerRadius(backgroundRadius)
                .padding(backgroundPadding)
        } else {
            GlanceModifier.fillMaxSize()
        }

    // Padding sits on both sides, so it is doubled. For a circle in a 200x150 cell at 100%, the
    // panel is 138 and the clock is 138 − 6 = 132dp.
    val insetPadding = if (backgroundEnabled) backgroundPadding * 2 else 0.dp
    // The 1dp floor keeps the size positive when the padding exceeds a tiny panel.
    val clockDiameter =
        (minOf(panelWidth, panelHeight) - insetPadding).coerceAtLeast(1.dp)
    val clockSizeModifier =
        GlanceModifier.size(clockDiameter, clockDiameter)

    Box(
        modifier = GlanceModifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = containerModifier,
            contentAlignment = Alignment.Center
        ) {
            // ContentScale.Fit keeps the bitmap's aspect ratio inside the square size.
            Image(
                provider = ImageProvider(bitmap),
                contentDescription = "Analog clock",
                modifier = clockSizeModifier,
                contentScale = ContentScale.Fit
            )
        }
    }
}
