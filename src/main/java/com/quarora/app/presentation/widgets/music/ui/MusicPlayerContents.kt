/*
 * Draws the two customizable live music panels, plus wrappers that feed them the current player.
 * Both panels turn sizePercent into one of three scales. That scale multiplies every dp size and
 * spacing and the background's reference size. The platform font scale is capped at 1.3 before
 * scaling the text, and the whole panel becomes a tap target for the given widget id.
 */
package com.quarora.app.presentation.widgets.music.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import com.quarora.app.core.ui.widgetFontScale
import com.quarora.app.core.util.WidgetThemeHelper
import com.quarora.app.presentation.widgets.music.MusicCustomization
import com.quarora.app.presentation.widgets.music.MusicPlayerController
import com.quarora.app.presentation.widgets.music.MusicState

/**
 * Same three size presets as the other live designs: 85 and below, 115 and above, and between.
 */
private fun musicScale(customization: MusicCustomization): Float = when {
    // For example, 80 gives 0.85, 100 gives 0.94 and 120 gives 1.0, so no preset enlarges the
    // written dp sizes.
    customization.sizePercent <= 85 -> 0.85f
    customization.sizePercent >= 115 -> 1.0f
    else -> 0.94f
}

/** Track text over a prev / play-pause / next row, on the customized background. */
@Composable
fun Music1Content(state: MusicState, widgetState: MusicCustomization, widgetId: Int) {
    val size = LocalSize.current
    val scale = musicScale(widgetState)
    // For example, a platform scale of 1.5 is capped to 1.3, and times 0.94 this gives about 1.22.
    val fontScale = widgetFontScale().coerceAtMost(1.3f) * scale
    Box(GlanceModifier.fillMaxSize().musicRootTap(state, widgetId), contentAlignment = Alignment.Center) {
        // The background is sized from LocalSize times scale and then padded, so a smaller preset
        // shrinks the panel inside the centring Box.
        Column(
            WidgetThemeHelper
                .musicWidgetBackground(widgetState.backgroundEnabled, widgetState.backgroundStyle, size.width * scale, size.height * scale)
                .padding(12.dp * scale),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The text is centred at 14 and 11 sp before scaling; Music 2 instead calls
            // MusicTrackText with its default sizes and alignment.
            MusicTrackText(state, fontScale, titleSp = 14f, artistSp = 11f, alignment = Alignment.CenterHorizontally)
            Spacer(GlanceModifier.height(12.dp * scale))
            Row(verticalAlignment = Alignment.CenterVertically) {
                MusicPrevButton(30.dp * scale)
                Spacer(GlanceModifier.width(12.dp * scale))
                // The customization's accent colour is passed only to the play button.
                MusicPlayButton(state, 40.dp * scale, Color(widgetState.accentColorArgb))
                Spacer(GlanceModifier.width(12.dp * scale))
                MusicNextButton(30.dp * scale)
            }
        }
    }
}

/** Album art beside the track text, with a prev / play-pause / next row below. */
@Composable
fun Music2Content(state: MusicState, widgetState: MusicCustomization, widgetId: Int) {
    val size = LocalSize.current
    val scale = musicScale(widgetState)
    val fontScale = widgetFontScale().coerceAtMost(1.3f) * scale
    Box(GlanceModifier.fillMaxSize().musicRootTap(state, widgetId), contentAlignment = Alignment.Center) {
        Column(
            WidgetThemeHelper
                .musicWidgetBackground(widgetState.backgroundEnabled, widgetState.backgroundStyle, size.width * scale, size.height * scale)
                .padding(12.dp * scale),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(modifier = GlanceModifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                MusicAvatar(state, 44.dp * scale)
                Spacer(GlanceModifier.width(10.dp * scale))
                // The text takes the row width left after the 44 dp art and the 10 dp spacer, both
                // times scale.
                Box(modifier = GlanceModifier.defaultWeight()) {
                    MusicTrackText(state, fontScale)
                }
            }
            Spacer(GlanceModifier.height(12.dp * scale))
            Row(verticalAlignment = Alignment.CenterVertically) {
                MusicPrevButton(28.dp * scale)
                Spacer(GlanceModifier.width(12.dp * scale))
                MusicPlayButton(state, 36.dp * scale, Color(widgetState.accentColorArgb))
                Spacer(GlanceModifier.width(12.dp * scale))
                MusicNextButton(28.dp * scale)
            }
        }
    }
}

/** Music 4 shares the vinyl design (design number 3) and reads the player itself. */
@Composable
fun Music4Content() = VinylFocusContent(MusicPlayerController.current(LocalContext.current))

/**
 * Music19Content and Music21Content read the player through LocalContext and use the default
 * customization with widget id 0.
 */
@Composable
fun Music19Content() = Music2Content(MusicPlayerController.current(LocalContext.current), MusicCustomization.DEFAULT, 0)

@Composable
fun Music21Content() = Music1Content(MusicPlayerController.current(LocalContext.current), MusicCustomization.DEFAULT, 0)
