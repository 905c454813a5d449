/*
 * Draws rounded "glass" containers in Compose. A screen wraps its content in ProvideGlassHaze,
 * which puts a HazeState into LocalGlassHazeState. AppGlassSurface reads that local: when a state
 * is present it hands off to FrostedGlassSurface, which blurs content drawn under that state and
 * animates on press; otherwise it draws a flat tinted box with a gradient border. Both paths take
 * their tints, blur radius and noise from rememberGlassSurfaceStyle, which maps a glass level from
 * 0 to 4 onto the two lookup lists.
 */
package com.quarora.app.core.ui

import android.os.Build
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import dev.chrisbanes.haze.HazeInputScale
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.blur.BlurVisualEffect
import dev.chrisbanes.haze.blur.HazeColorEffect
import dev.chrisbanes.haze.blur.visualEffect
import dev.chrisbanes.haze.hazeEffect
import dev.chrisbanes.haze.rememberHazeState

/**
 * Defaults to null so AppGlassSurface can tell whether any ancestor provided a haze state; because
 * the local is static, changing the provided value recomposes the whole subtree under the
 * provider.
 */
val LocalGlassHazeState: ProvidableCompositionLocal<HazeState?> = staticCompositionLocalOf<HazeState?> { null }

/**
 * Blur radius per glass level, indexed by the clamped level from rememberGlassSurfaceStyle; level
 * 0 means no blur.
 */
private val glassBlurRadii = listOf(
    0.dp,
    10.dp,
    18.dp,
    24.dp,
    32.dp
)

/**
 * Base container alpha per glass level, indexed the same way as glassBlurRadii; an elevated
 * surface multiplies it by 1.33, so level 2 gives 0.18 * 1.33 = 0.2394.
 */
private val glassAlphaBase = listOf(
    0.06f,
    0.14f,
    0.18f,
    0.24f,
    0.32f
)

/**
 * The default argument creates and remembers a fresh HazeState at this call site, so each call
 * without an explicit state gets its own, shared by every glass surface inside content.
 */
@Composable
fun ProvideGlassHaze(
    hazeState: HazeState = rememberHazeState(),
    content: @Composable () -> Unit
) {
    CompositionLocalProvider(LocalGlassHazeState provides hazeState, content = content)
}

@Composable
fun rememberGlassSurfaceStyle(
    accent: Color = Color.White,
    elevated: Boolean = false,
    glassLevel: Int = 2,
    darkThemeOverride: Boolean? = null
): GlassSurfaceStyle {
    val darkTheme = darkThemeOverride ?: isSystemInDarkTheme()
    // Out-of-range levels are clamped, so -3 becomes 0 and 9 becomes 4, which keeps both list
    // lookups in bounds.
    val safeGlassLevel = glassLevel.coerceIn(0, 4)
    val baseAlpha = glassAlphaBase[safeGlassLevel] * if (elevated) 1.33f else 1f

    // The cache is keyed on the clamped level, so glassLevel 5 and 7 reuse one style; the SDK
    // checks inside are not keys, since the SDK level cannot change while the app runs.
    return remember(accent, darkTheme, elevated, safeGlassLevel) {
        GlassSurfaceStyle(
            containerTint = (if (darkTheme) Color(0xFF10131B) else Color.White).copy(alpha = baseAlpha),
            accentTint = accent.copy(alpha = if (elevated) 0.10f else 0.07f),
            borderTop = Color.White.copy(alpha = if (darkTheme) 0.34f else 0.58f),
            borderBottom = Color.White.copy(alpha = if (darkTheme) 0.10f else 0.26f),
            highlight = Color.White.copy(alpha = if (darkTheme) 0.24f else 0.34f),
            shadow = Color.Black.copy(alpha = if (darkTheme) 0.30f else 0.14f),
            blurRadius = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Blur and noise apply only on API 31 (S) and above; older devices get a zero
                // radius and zero noise, and the tints alone carry the look.
                glassBlurRadii[safeGlassLevel]
            } else {
                0.dp
            },
            noiseFactor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                0.08f
            } else {
                0f
            }
        )
    }
}

@Composable
fun AppGlassSurface(
    modifier: Modifier = Modifier,
    cornerRadius: Dp = 24.dp,
    accent: Color = Color.White,
    elevated: Boolean = false,
    glassLevel: Int = 2,
    darkThemeOverride: Boolean? = null,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    interactionSource: MutableInteractionSource? = null,
    content: @Composable () -> Unit
) {
    val hazeState = LocalGlassHazeState.current
    // Whether a provider exists picks the path; the frosted branch returns early, so the fallback
    // below runs only without a haze state.
    if (hazeState != null) {
        FrostedGlassSurface(
            hazeState = hazeState,
            modifier = modifier,
            cornerRadius = cornerRadius,
            accent = accent,
            elevated = elevated,
            glassLevel = glassLevel,
            darkThemeOverride = darkThemeOverride,
            contentPadding = contentPadding,
            interactionSource = interactionSource,
            content = content
        )
        return
    }

    // No haze source provided: draw a plain tinted glass surface instead.
    val style = rememberGlassSurfaceStyle(
        accent = accent,
        elevated = elevated,
        glassLevel = glassLevel,
        darkThemeOverride = darkThemeOverride
    )
    val shape = RoundedCornerShape(cornerRadius)

    // Clip comes before background so the fill stays inside the rounded shape; the border is drawn
    // last, on top of the fill.
    val baseModifier = modifier
        .then(
            Modifier
                .clip(shape)
                .background(style.containerTint)
                .border(
                    border = BorderStroke(
                        1.dp,
                        Brush.verticalGradient(
                            colors = listOf(style.borderTop, style.borderBottom)
                        )
                    ),
                    shape = shape
                )
        )

    // A transparent Surface adds no fill of its own; the look comes from the modifier, and the Box
    // applies contentPadding inside the clipped shape.
    Surface(
        modifier = baseModifier,
        shape = shape,
        color = Color.Transparent
    ) {
        Box(
            modifier = Modifier.padding(contentPadding)
        ) {
            content()
        }
    }
}

@Composable
fun FrostedGlassSurface(
    hazeState: HazeState,
    modifier: Modifier = Modifier,
    cornerRadius: Dp = 24.dp,
    accent: Color = Color.White,
    elevated: Boolean = false,
    glassLevel: Int = 2,
    darkThemeOverride: Boolean? = null,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    interactionSource: MutableInteractionSource? = null,
    content: @Composable () -> Unit
) {
    // The theme is resolved here because the background gradient below needs it; passing it on as
    // the override keeps the style in the same theme.
    val darkTheme = darkThemeOverride ?: isSystemInDarkTheme()
    val style = rememberGlassSurfaceStyle(
        accent = accent,
        elevated = elevated,
        glassLevel = glassLevel,
        darkThemeOverride = darkTheme
    )
    val shape = RoundedCornerShape(cornerRadius)
    // A source created here is not handed to anything else, so it never reports a press; a caller
    // who wants the press animation must pass the same source it gives to its clickable.
    val resolvedInteractionSource = interactionSource ?: remember { MutableInteractionSource() }
    val pressed by resolvedInteractionSource.collectIsPressedAsState()
    // A press shrinks the surface to 98.5% and drops the shadow to 8 dp, down from 18 dp when
    // elevated or 10 dp otherwise; both changes animate.
    val scale by animateFloatAsState(
        targetValue = if (pressed) 0.985f else 1f,
        label = "glassScale"
    )
    val animatedElevation by animateDpAsState(
        targetValue = if (pressed) 8.dp else if (elevated) 18.dp else 10.dp,
        label = "glassElevation"
    )

    // graphicsLayer comes first, so its scale and shadow apply to everything after it, including
    // the blur, gradients and border; clip with this shape keeps the shadow and the content
    // rounded.
    val baseModifier = modifier
        .graphicsLayer {
            scaleX = scale
            scaleY = scale
            shadowElevation = animatedElevation.toPx()
            this.shape = shape
            clip = true
            ambientShadowColor = style.shadow
            spotShadowColor = style.shadow
        }
        .hazeEffect(hazeState) {
            // Haze samples the background at 66% resolution before blurring, which lowers the cost
            // of the blur.
            inputScale = HazeInputScale.Fixed(0.66f)
            // An existing BlurVisualEffect is reused if one is already set; otherwise a new one is
            // created and installed.
            val effect = visualEffect as? BlurVisualEffect ?: BlurVisualEffect()
            visualEffect = effect
            effect.blurRadius = style.blurRadius
            // Two tints are stacked in order: the theme container tint first, then the faint
            // accent tint.
            effect.colorEffects = listOf(
                HazeColorEffect.TintColor(
                    color = style.containerTint,
                    blendMode = HazeColorEffect.defaultBlendMode
                ),
                HazeColorEffect.TintColor(
                    color = style.accentTint,
                    blendMode = HazeColorEffect.defaultBlendMode
                )
            )
            // Where the blur is not rendered, only the container tint is drawn in its place.
            effect.fallbackTint = HazeColorEffect.TintColor(
                style.containerTint,
                HazeColorEffect.defaultBlendMode
            )
            effect.noiseFactor = style.noiseFactor
        }
        .clip(shape)
        .background(
            Brush.verticalGradient(
                colors = listOf(
                    Color.White.copy(alpha = if (elevated) 0.16f else 0.10f),
                    Color.White.copy(alpha = 0.04f),
                    Color.Black.copy(alpha = if (darkTheme) 0.16f else 0.04f)
                )
            )
        )
        .drawWithContent {
            // Children are drawn first so both overlays sit above them: a highlight fading from
            // the top-left corner to 42% of the width and half the height at 55% opacity, then a
            // full-height darkening that reaches 18% black at the bottom.
            drawContent()
            drawRect(
                brush = Brush.linearGradient(
                    colors = listOf(style.highlight, Color.Transparent),
                    start = Offset.Zero,
                    end = Offset(size.width * 0.42f, size.height * 0.5f)
                ),
                alpha = 0.55f
            )
            drawRect(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        Color.Transparent,
                        Color.Black.copy(alpha = 0.18f)
                    )
                )
            )
        }
        .border(
            border = BorderStroke(
                1.dp,
                Brush.verticalGradient(
                    colors = listOf(style.borderTop, style.borderBottom)
                )
            ),
            shape = shape
        )

    // The Surface's own elevation is zeroed because the shadow already comes from graphicsLayer,
    // which avoids drawing a second shadow.
    Surface(
        modifier = baseModifier,
        shape = shape,
        color = Color.Transparent,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp
    ) {
        Box(modifier = Modifier.padding(contentPadding)) {
            content()
        }
    }
}
