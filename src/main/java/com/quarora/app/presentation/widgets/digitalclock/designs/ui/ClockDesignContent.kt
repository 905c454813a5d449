/*
 * Draws a ready-made clock bitmap inside a Glance app widget and can open MainActivity when
 * tapped. It reads the widget's current size, turns sizePercent into a content scale, and uses one
 * of three branches to size an inner box. That inner box holds a round glass background, a
 * capsule, or a rounded square, which is drawn only when a background is enabled. The bitmap is
 * always drawn with ContentScale.Fit inside that box, so its aspect ratio is kept.
 */
package com.quarora.app.presentation.widgets.digitalclock.designs.ui

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalSize
import androidx.glance.background
import androidx.glance.action.Action
import androidx.glance.action.actionParametersOf
import androidx.glance.action.actionStartActivity
import androidx.glance.action.clickable
import androidx.glance.appwidget.cornerRadius
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.ContentScale
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import com.quarora.app.R
import com.quarora.app.presentation.main.MainActivity
import kotlin.math.min

/**
 * Shared widget content for the glass-clock designs.
 *
 * sizePercent selects a scale factor that is applied to the widget size:
 *   >= 120 → 1.0
 *   <= 80  → 0.7
 *   otherwise 0.82
 *
 * backgroundStyle 2 draws a round glass background, 1 a capsule, and any
 * other value a rounded square (only when backgroundEnabled is set).
 */
@Composable
internal fun ClockDesignContent(
    bitmap: Bitmap,
    backgroundEnabled: Boolean = true,
    backgroundStyle: Int = 0,
    sizePercent: Int = 100,
    onClick: Action? = actionStartActivity<MainActivity>(actionParametersOf())
) {
    // Both flags need backgroundEnabled. When it is false, the final branch always runs and draws
    // no background.
    val style2Enabled = backgroundEnabled && backgroundStyle == 2
    val style1Enabled = backgroundEnabled && backgroundStyle == 1
    // Every dimension below is derived from this dp size, so the layout follows the widget's size
    // as Glance reports it.
    val widgetSize = LocalSize.current

    // ── Size-adaptive content scale ───────────────────────────────────────
    //   >= 120 % → 1.0
    //   <=  80 % → 0.70
    //   otherwise 0.82

    val contentScale = when {
        // Example: the default sizePercent of 100 is neither >= 120 nor <= 80, so it gets 0.82.
        sizePercent >= 120 -> 1.0f
        sizePercent <= 80 -> 0.7f
        else -> 0.82f
    }

    // This outer box fills the widget and centres the sized inner box. It only becomes clickable
    // when onClick is non-null, so passing null gives an untappable widget.
    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .let { if (onClick != null) it.clickable(onClick) else it },
        contentAlignment = Alignment.Center
    ) {

        if (style2Enabled) {
            // The shorter side is used so the square fits both ways. Example: a 200 x 110 dp
            // widget at 0.82 gives 110 * 0.82 - 6 = 84.2 dp, and a 42.1 dp radius (half of that)
            // turns it into a circle.
            val boxSize = min(widgetSize.width.value, widgetSize.height.value)
            val height = (boxSize * contentScale - 6f).coerceAtLeast(24f)
            val width = height

            Box(
                modifier = GlanceModifier
                    .width(Dp(width))
                    .height(Dp(height))
                    .background(ImageProvider(R.drawable.wbg_glass_transparent))
                    .cornerRadius(Dp(height / 2f)),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    provider = ImageProvider(bitmap),
                    contentDescription = "Digital clock",
                    modifier = GlanceModifier.fillMaxSize().padding(10.dp),
                    contentScale = ContentScale.Fit
                )
            }
        } else if (style1Enabled) {
            // Example: a 250 dp wide widget at 0.82 gives 250 * 0.82 - 6 = 199 dp, with a floor of
            // 30 dp.
            val width = (widgetSize.width.value * contentScale - 6f).coerceAtLeast(30f)
            // A widget counts as tall when its width is at most 1.25 times its height. A 250 dp
            // wide widget needs at least 200 dp of height to qualify.
            val isTallWidget = widgetSize.width.value <= widgetSize.height.value * 1.25f
            // The tall case keeps the height between 38 dp and three quarters of the widget
            // height. Example: a width of 199 dp gives 199 * 0.55 = 109.45 dp. If the widget is
            // under about 50.7 dp tall, the upper bound falls below 38, and the upper bound wins.
            val height = if (isTallWidget) {
                (width * 0.55f).coerceAtLeast(38f).coerceAtMost(widgetSize.height.value * 0.75f)
            } else {
                (widgetSize.height.value * contentScale - 6f).coerceAtLeast(30f)
            }
            // Example: a 109.45 dp capsule gets 30.6 dp of padding, while a 38 dp capsule's 10.64
            // is raised to the 18 dp floor.
            val horizontalPadding = (height * 0.28f).coerceIn(18f, 36f)

            // The 1000 dp radius is far more than half of any height computed here, so both ends
            // are fully rounded.
            Box(
                modifier = GlanceModifier
                    .width(Dp(width))
                    .height(Dp(height))
                    .background(ImageProvider(R.drawable.wbg_glass_capsule))
                    .cornerRadius(Dp(1000f)),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    provider = ImageProvider(bitmap),
                    contentDescription = "Digital clock",
                    modifier = GlanceModifier
                        .fillMaxSize()
                        .padding(horizontal = Dp(horizontalPadding), vertical = 6.dp),
                    contentScale = ContentScale.Fit
                )
            }
        } else {
            // Width and height are scaled separately, so this box keeps the widget's aspect ratio,
            // with a floor of 30 dp on each side.
            val height = (widgetSize.height.value * contentScale - 6f).coerceAtLeast(30f)
            val width = (widgetSize.width.value * contentScale - 6f).coerceAtLeast(30f)
            Box(
                modifier = if (backgroundEnabled) {
                    // The glass background and 22 dp corners are added only when backgroundEnabled
                    // is set. Otherwise the box keeps the same size and shows the bare bitmap.
                    GlanceModifier
                        .width(Dp(width))
                        .height(Dp(height))
                        .background(ImageProvider(R.drawable.wbg_glass_transparent))
                        .cornerRadius(22.dp)
                } else {
                    GlanceModifier
                        .width(Dp(width))
                        .height(Dp(height))
                },
                contentAlignment = Alignment.Center
            ) {
                Image(
                    provider = ImageProvider(bitmap),
                    contentDescription = "Digital clock",
                    modifier = GlanceModifier.fillMaxSize().padding(8.dp),
                    contentScale = ContentScale.Fit
                )
            }
        }
    }
}
