/*
 * Draws a circular glass-style badge by stacking layers in one centered Box: a soft white radial
 * glow larger than the badge, a translucent disc clipped to a circle with a gradient fill and thin
 * white rim, a specular highlight toward its top-left, and the white-tinted icon. Children paint
 * in declaration order, so each layer covers the ones before it.
 */
package com.quarora.app.core.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Every dimension scales from size; with the 40dp default the glow is 68dp, the icon 20dp, and the
 * highlight 22dp, inset 4dp from the start and 2.4dp from the top.
 */
@Composable
fun GlossyIconBadge(
    icon: Painter,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    size: Dp = 40.dp,
    iconSizeFraction: Float = 0.5f,
    /** Outer glow sphere diameter as a fraction of [size]. */
    glowSizeFraction: Float = 1.7f,
    glowAlpha: Float = 0.22f,
) {
    // The glow uses requiredSize, which ignores this box's size constraint, so a glow fraction
    // above 1 spills past the badge bounds evenly on all sides instead of being clamped.
    Box(
        modifier = modifier.size(size),
        contentAlignment = Alignment.Center,
    ) {
        // Soft glow behind the badge
        Box(
            modifier = Modifier
                .requiredSize(size * glowSizeFraction)
                .background(
                    brush = Brush.radialGradient(
                        colors = listOf(Color.White.copy(alpha = glowAlpha), Color.Transparent),
                    ),
                    shape = CircleShape,
                ),
        )

        // Translucent glass disc with a thin rim
        Box(
            modifier = Modifier
                .size(size)
                .clip(CircleShape)
                .background(brush = Brush.linearGradient(GlassFill))
                .border(1.dp, Color.White.copy(alpha = 0.32f), CircleShape),
            contentAlignment = Alignment.TopStart,
        ) {
            // Specular highlight near the top-left edge
            Box(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(start = size * 0.10f, top = size * 0.06f)
                    .size(size * 0.55f)
                    .background(
                        brush = Brush.radialGradient(
                            colors = listOf(Color.White.copy(alpha = 0.40f), Color.Transparent),
                        ),
                        shape = CircleShape,
                    ),
            )
        }

        // The icon is declared last so it draws above the glow and disc, and the white tint
        // replaces the painter's own colors.
        Icon(
            painter = icon,
            contentDescription = contentDescription,
            modifier = Modifier.size(size * iconSizeFraction),
            tint = Color.White,
        )
    }
}

/**
 * Semi-transparent white stops for the disc fill, fading from more to less opaque along the linear
 * gradient's default diagonal.
 */
private val GlassFill = listOf(
    Color(0x33FFFFFF),
    Color(0x12FFFFFF),
)
