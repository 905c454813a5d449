/*
 * Shows a live analog clock inside a Glance widget by wrapping an XML layout in RemoteViews.
 * Boolean flags pick the layout, the pre-drawn face bitmap is put into it, and a second-hand tint
 * is applied when one is given. The widget's current size, the size percentage and the background
 * style then set the shell's dimensions. The clock is a square whose side is the shell's shorter
 * side minus the padding on both edges.
 */
package com.quarora.app.presentation.widgets.analogclock.designs

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.os.Build
import android.widget.RemoteViews
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.appwidget.AndroidRemoteViews
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import com.quarora.app.R

@Composable
fun AnalogLiveContent(
    face: Bitmap,
    edgeSecond: Boolean = false,
    orbitSecond: Boolean = false,
    ringHands: Boolean = false,
    squareHands: Boolean = false,
    batonHands: Boolean = false,
    redSecond: Boolean = false,
    solarHands: Boolean = false,
    dualArcHands: Boolean = false,
    midnightSecond: Boolean = false,
    radarSecond: Boolean = false,
    backgroundEnabled: Boolean = false,
    sizePercent: Int = 100,
    backgroundStyle: Int = 0,
    secondHandColor: Int? = null
) {
    val context = LocalContext.current
    // Flags are checked in this order, so the first true one wins. With both edgeSecond and
    // orbitSecond set, the orbit layout is used, and with none set, the plain layout is used.
    val layout = when {
        orbitSecond -> R.layout.analog_live_clock_orbit_second
        edgeSecond -> R.layout.analog_live_clock_edge_second
        ringHands -> R.layout.analog_live_clock_ring
        squareHands -> R.layout.analog_live_clock_square
        batonHands -> R.layout.analog_live_clock_baton
        redSecond -> R.layout.analog_live_clock_red_second
        solarHands -> R.layout.analog_live_clock_solar
        dualArcHands -> R.layout.analog_live_clock_dual_arc
        midnightSecond -> R.layout.analog_live_clock_midnight
        radarSecond -> R.layout.analog_live_clock_radar
        else -> R.layout.analog_live_clock
    }
    val views = RemoteViews(context.packageName, layout)
    views.setImageViewBitmap(R.id.analog_face, face)
    // The tint is applied by method name to R.id.analog_clock, and only on API 31 and above, where
    // RemoteViews.setColorStateList exists; on older devices the color is ignored.
    if (secondHandColor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        views.setColorStateList(
            R.id.analog_clock,
            "setSecondHandTintList",
            ColorStateList.valueOf(secondHandColor)
        )
    }
    // Styles 1 and 2 use a 999 dp radius so the corners round fully into a capsule or a circle;
    // any other value, including 0, gives the transparent panel with 22 dp corners.
    val (bgRes, corner) = when (backgroundStyle) {
        1 -> R.drawable.wbg_glass_capsule to 999.dp
        2 -> R.drawable.wbg_glass_circle to 999.dp
        else -> R.drawable.wbg_glass_transparent to 22.dp
    }
    // The circle's 3 dp padding takes 6 dp off the clock's side, where the 8 dp used elsewhere
    // takes 16 dp.
    val bgPadding = if (backgroundStyle == 2) 3.dp else 8.dp
    val size = LocalSize.current
    val maxWidth = size.width
    val maxHeight = size.height
    // Only three scales exist: 120 or more gives 1.0, 80 or less gives 0.82, and anything between,
    // such as the default 100, gives 0.92.
    val scale = when {
        sizePercent >= 120 -> 1.00f
        sizePercent <= 80 -> 0.82f
        else -> 0.92f
    }
    val widgetWidth: Dp
    val widgetHeight: Dp
    // Without a background, the scale is ignored and the shell fills the whole widget.
    if (backgroundEnabled) {
        when (backgroundStyle) {
            1 -> {
                // Capsule: on widgets that are not clearly wide, derive the height from the width
                widgetWidth = maxWidth * scale
                val preferredHeight = widgetWidth * 0.55f
                // Example: at 200×180 dp and scale 1.0, 200 ≤ 225, so the height is 110 dp,
                // clamped between 38 dp and 135 dp. If the upper bound falls below 38 dp, it wins.
                widgetHeight = if (maxWidth <= maxHeight * 1.25f) preferredHeight.coerceAtLeast(38.dp).coerceAtMost(maxHeight * 0.75f) else maxHeight * scale
            }
            2 -> {
                // Circle: a square of the shorter side, e.g. 250×180 dp at scale 0.92 gives 165.6
                // dp each way.
                val side = minOf(maxWidth, maxHeight) * scale
                widgetWidth = side
                widgetHeight = side
            }
            else -> {
                widgetWidth = maxWidth * scale
                widgetHeight = maxHeight * scale
            }
        }
    } else {
        widgetWidth = maxWidth
        widgetHeight = maxHeight
    }

    val shellModifier = if (backgroundEnabled) {
        GlanceModifier.width(widgetWidth).height(widgetHeight).background(ImageProvider(bgRes)).cornerRadius(corner).padding(bgPadding)
    } else {
        GlanceModifier.fillMaxSize()
    }
    // Padding counts twice because it is taken from both opposite edges.
    val layoutPadding = if (backgroundEnabled) bgPadding * 2 else 0.dp
    // Example: a 165.6 dp circle with 3 dp padding leaves a 159.6 dp clock, and the 1 dp floor
    // keeps the size positive on a tiny widget.
    val clockSide = (minOf(widgetWidth, widgetHeight) - layoutPadding).coerceAtLeast(1.dp)
    val clockModifier = GlanceModifier.size(clockSide, clockSide)

    // The outer full-size box centers the shell when it is scaled smaller than the widget.
    Box(
        modifier = GlanceModifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = shellModifier,
            contentAlignment = Alignment.Center
        ) {
            AndroidRemoteViews(remoteViews = views, modifier = clockModifier)
        }
    }
}
