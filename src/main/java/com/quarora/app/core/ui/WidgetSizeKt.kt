@file:JvmName("WidgetSizeKt")

package com.quarora.app.core.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.glance.LocalSize
import kotlin.math.sqrt

// Font scale grows with the square root of the widget area relative to MEDIUM.
@Composable
fun widgetFontScale(): Float {
    val size = LocalSize.current
    val referenceArea = WidgetSize.MEDIUM.width.value * WidgetSize.MEDIUM.height.value
    val area = size.width.value * size.height.value
    // For 80 × 80, sqrt(6400 / 19800) ≈ 0.57, which is clamped up to 0.7.
    return sqrt(area / referenceArea).coerceIn(0.7f, 2.1f)
}

@Composable
fun widgetSizeTier(): WidgetSizeTier {
    val size = LocalSize.current
    val width = size.width
    val height = size.height

    return when {
        // Width is checked first, so a narrow widget stays SMALL even when its height reaches 300.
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
    // For 360 × 360, 129600 / 19800 ≈ 6.5, which is clamped to 1.4.
    val factor = (area / referenceArea).coerceIn(0.5f, 1.4f)
    return (base.value * factor).dp
}

@Composable
fun widgetSpacing(base: Float): Dp = widgetSpacing(base.dp)
