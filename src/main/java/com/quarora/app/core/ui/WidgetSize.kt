/*
 * Declares the dp sizes that Glance widgets offer as responsive layouts, and turns the current
 * widget size into a tier, a font scale and a spacing amount. Each SizeMode.Responsive set makes
 * Glance compose the widget once per listed size. In each of those compositions, LocalSize gives
 * the size being laid out, and the composable helpers here read it. The font and spacing helpers
 * compare that area with MEDIUM's 180 by 110, which is 19800, so changing MEDIUM rescales both.
 */
package com.quarora.app.core.ui

import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.appwidget.SizeMode
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.glance.LocalSize
import kotlin.math.sqrt

object WidgetSize {

    val SMALL = DpSize(80.dp, 80.dp)

    val MEDIUM = DpSize(180.dp, 110.dp)

    val LARGE = DpSize(250.dp, 200.dp)

    val RESPONSIVE_SIZE_MODE = SizeMode.Responsive(
        setOf(
            DpSize(80.dp, 80.dp),
            DpSize(120.dp, 120.dp),
            DpSize(180.dp, 110.dp),
            DpSize(180.dp, 180.dp),
            DpSize(180.dp, 320.dp),
            DpSize(250.dp, 200.dp),
            DpSize(250.dp, 250.dp),
            DpSize(250.dp, 420.dp),
            DpSize(300.dp, 220.dp),
            DpSize(300.dp, 300.dp),
            DpSize(360.dp, 260.dp),
            DpSize(360.dp, 360.dp),
            DpSize(360.dp, 520.dp),
        ),
    )

    val WIDE_SHORT = DpSize(180.dp, 60.dp)

    val WIDE_RESPONSIVE_SIZE_MODE = SizeMode.Responsive(
        setOf(
            DpSize(180.dp, 60.dp),
            DpSize(250.dp, 70.dp),
            DpSize(300.dp, 80.dp),
            DpSize(360.dp, 90.dp),
        ),
    )

    val CHARGE_BADGE_RESPONSIVE_SIZE_MODE = SizeMode.Responsive(
        setOf(
            DpSize(180.dp, 180.dp),
            DpSize(250.dp, 250.dp),
            DpSize(300.dp, 300.dp),
            DpSize(360.dp, 360.dp),
        ),
    )

    val SEARCH_PILL_RESPONSIVE_SIZE_MODE = SizeMode.Responsive(
        setOf(
            DpSize(180.dp, 45.dp),
            DpSize(250.dp, 70.dp),
            DpSize(300.dp, 80.dp),
            DpSize(360.dp, 90.dp),
        ),
    )

    val MEDIUM_SHORT = DpSize(180.dp, 90.dp)

    val MEDIUM_SHORT_RESPONSIVE_SIZE_MODE = SizeMode.Responsive(
        setOf(
            DpSize(180.dp, 90.dp),
            DpSize(250.dp, 95.dp),
            DpSize(300.dp, 100.dp),
            DpSize(360.dp, 110.dp),
        ),
    )

    val COMPASS_TALL_RESPONSIVE_SIZE_MODE = SizeMode.Responsive(
        setOf(
            DpSize(130.dp, 160.dp),
            DpSize(150.dp, 190.dp),
            DpSize(180.dp, 220.dp),
            DpSize(220.dp, 260.dp),
            DpSize(260.dp, 300.dp),
        ),
    )

    /**
     * Mixes square sizes with wide, short ones, so the clock can be laid out in either shape.
     */
    val ANALOG_CLOCK_RESPONSIVE_SIZE_MODE = SizeMode.Responsive(
        setOf(
            DpSize(110.dp, 110.dp),
            DpSize(150.dp, 150.dp),
            DpSize(190.dp, 190.dp),
            DpSize(230.dp, 230.dp),
            DpSize(280.dp, 280.dp),
            DpSize(360.dp, 360.dp),
            DpSize(150.dp, 110.dp),
            DpSize(200.dp, 115.dp),
            DpSize(250.dp, 120.dp),
            DpSize(300.dp, 125.dp),
            DpSize(360.dp, 130.dp),
        ),
    )
}

// Font scale grows with the square root of the widget area relative to MEDIUM.
@Composable
fun widgetFontScale(): Float {
    val size = LocalSize.current
    val referenceArea = WidgetSize.MEDIUM.width.value * WidgetSize.MEDIUM.height.value
    val area = size.width.value * size.height.value
    // Example: 360 by 360 gives 129600, a ratio near 6.55 and a root near 2.56, which is clamped
    // to 2.1. 80 by 80 gives a root near 0.57, which is raised to 0.7.
    return sqrt(area / referenceArea).coerceIn(0.7f, 2.1f)
}

@Composable
fun widgetSizeTier(): WidgetSizeTier {
    val size = LocalSize.current
    val width = size.width
    val height = size.height

    // Order matters: width is tested first, so 120 by 320 is SMALL despite its height. 180 by 320
    // reaches LARGE through the height rule, and 300 by 80 stays MEDIUM.
    return when {
        width < 160.dp -> WidgetSizeTier.SMALL
        width >= 250.dp && height >= 190.dp -> WidgetSizeTier.LARGE
        height >= 300.dp -> WidgetSizeTier.LARGE
        else -> WidgetSizeTier.MEDIUM
    }
}

// Spacing scales linearly with the widget area relative to MEDIUM.
@Composable
fun widgetSpacing(base: Dp): Dp {
    val size = LocalSize.current
    val referenceArea = WidgetSize.MEDIUM.width.value * WidgetSize.MEDIUM.height.value
    val area = size.width.value * size.height.value
    // With no square root, this reaches its limits sooner: 250 by 200 gives 50000 over 19800,
    // about 2.53, capped to 1.4, so a base of 8dp becomes 11.2dp.
    val factor = (area / referenceArea).coerceIn(0.5f, 1.4f)
    return (base.value * factor).dp
}

/**
 * Lets callers pass a plain number, which is read as dp.
 */
@Composable
fun widgetSpacing(base: Float): Dp = widgetSpacing(base.dp)
