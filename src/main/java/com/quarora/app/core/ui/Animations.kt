/*
 * Provides two Compose modifiers: a looping diagonal highlight band swept across content, and a
 * one-shot fade-and-slide entrance delayed by item position. Both read animated values inside
 * graphicsLayer or draw lambdas, so frames change without recomposing the caller, and both must
 * run in composition because they remember state.
 */
package com.quarora.app.core.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun Modifier.proShimmer(): Modifier {
    val transition = rememberInfiniteTransition(label = "proShimmer")
    // The range -0.5 to 1.5 keeps the band fully off-screen at both ends: at -0.5 the band spans
    // -0.72 to -0.28 of the width, so each restart looks seamless.
    val progress by transition.animateFloat(
        initialValue = -0.5f,
        targetValue = 1.5f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1800, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "proShimmerProgress"
    )

    return graphicsLayer {
        // Offscreen compositing makes SrcAtop blend only against this layer's own pixels, so the
        // highlight shows on drawn content and not on transparent areas.
        compositingStrategy = CompositingStrategy.Offscreen
    }.drawWithContent {
        drawContent()

        val width = size.width
        val height = size.height
        val bandWidth = width * 0.22f
        val center = width * progress
        val start = center - bandWidth
        val end = center + bandWidth

        // The gradient runs from (start, 0) to (end, height), which slants the band instead of
        // making it vertical.
        drawRect(
            brush = Brush.linearGradient(
                colors = listOf(
                    Color.Transparent,
                    Color.White.copy(alpha = 0.72f),
                    Color.Transparent
                ),
                start = Offset(start, 0f),
                end = Offset(end, height)
            ),
            blendMode = BlendMode.SrcAtop
        )
    }
}

@Composable
fun Modifier.staggeredEntrance(
    index: Int,
    resetKey: Any = Unit,
    staggerMs: Long = 40L,
    maxStaggerSteps: Int = 10,
    startOffsetY: Float = 24f,
    includeScale: Boolean = false,
    startScale: Float = 0.9f
): Modifier {
    // Keying on index and resetKey gives fresh Animatables at their start values whenever either
    // changes, so the entrance replays.
    val alpha = remember(index, resetKey) { Animatable(0f) }
    val offsetY = remember(index, resetKey) { Animatable(startOffsetY) }
    val scale = remember(index, resetKey) { Animatable(startScale) }

    LaunchedEffect(index, resetKey) {
        // Cap the delay so items beyond maxStaggerSteps all share the same delay.
        val cappedIndex = index.coerceIn(0, maxStaggerSteps)
        // With the defaults, index 3 waits 120 ms and index 25 caps at 10, waiting 400 ms; a
        // negative index waits 0.
        delay(cappedIndex * staggerMs)
        // Child coroutines run the animations at the same time, so alpha finishes at 320 ms and
        // the slide at 380 ms.
        launch { alpha.animateTo(1f, tween(320)) }
        launch { offsetY.animateTo(0f, tween(380)) }
        if (includeScale) {
            launch { scale.animateTo(1f, tween(380)) }
        }
    }

    return graphicsLayer {
        this.alpha = alpha.value
        translationY = offsetY.value
        // When scaling is off, scaleX and scaleY keep the layer default of 1.
        if (includeScale) {
            scaleX = scale.value
            scaleY = scale.value
        }
    }
}
