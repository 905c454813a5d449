/*
 * Renders four alternative layouts for a Glance music app widget: a square album card, a waveform
 * card, a one-row mini player and a square disc card. Each layout follows the same steps: cap the
 * system font scale, pick one of three scale presets from customization.sizePercent, size a themed
 * background from LocalSize, and wrap everything in a full-size Box that carries
 * musicRootTap(state, appWidgetId). The shared pieces MusicAvatar, MusicTrackText and the prev,
 * play and next buttons receive sizes already multiplied by the preset. The play button also
 * receives the accent Color built from customization.accentColorArgb.
 */
package com.quarora.app.presentation.widgets.music.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.LocalSize
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.Row
import androidx.glance.layout.size
import androidx.glance.layout.Spacer
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

import com.quarora.app.R
import com.quarora.app.core.ui.widgetFontScale
import com.quarora.app.core.util.WidgetThemeHelper
import com.quarora.app.presentation.widgets.music.MusicCustomization
import com.quarora.app.presentation.widgets.music.MusicState

/**
 * Square card with the avatar and play button in a header row, and prev and next in a row below
 * the track text.
 */
@Composable
fun AlbumOrbitContent(
    state: MusicState,
    customization: MusicCustomization = MusicCustomization.DEFAULT,
    appWidgetId: Int = 0
) {
    // Caps the font scale at 1.3, so a reported 1.5 becomes 1.3, which bounds how far text can
    // grow inside the fixed-size card.
    val textScale = widgetFontScale().coerceAtMost(1.3f)
    val size = LocalSize.current
    // Small, large or medium size preset
    val scale = when {
        // Three buckets: 85 or below gives 0.85, 115 or above gives 1.0, and anything in between,
        // such as 100, gives 0.94.
        customization.sizePercent <= 85 -> 0.85f
        customization.sizePercent >= 115 -> 1.0f
        else -> 0.94f
    }
    // The card is a square taken from the shorter widget side. A 200x120dp widget at preset 0.94
    // gives a 112.8dp square, which the outer Box centres.
    val outer = minOf(size.width, size.height) * scale
    // sizePercent counts twice, once linearly and once through the preset. At 120% with text scale
    // 1.0 the factor is 1.2 * 1.0 = 1.2. At 80% it is 0.8 * 0.85 = 0.68, so the 12sp title shrinks
    // to about 8.2sp.
    val fontScale = textScale * (customization.sizePercent / 100f) * scale
    val accent = Color(customization.accentColorArgb)
    Box(
        GlanceModifier.fillMaxSize().musicRootTap(state, appWidgetId),
        contentAlignment = Alignment.Center
    ) {
        // Glance adds chained paddings together, so the top inset is (10 + 14) * scale and the
        // bottom inset is (10 + 20) * scale. This leaves extra room under the controls.
        Column(
            WidgetThemeHelper
                .musicWidgetBackground(
                    customization.backgroundEnabled,
                    customization.backgroundStyle,
                    outer,
                    outer
                )
                .padding(10.dp * scale)
                .padding(top = 14.dp * scale)
                .padding(bottom = 20.dp * scale),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalAlignment = Alignment.Top,
        ) {
            Row(
                modifier = GlanceModifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp * scale),
                horizontalAlignment = Alignment.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                MusicAvatar(state, 39.dp * scale)
                // The weighted spacer takes all free width, pushing the avatar to the left edge
                // and the play button to the right.
                Spacer(modifier = GlanceModifier.defaultWeight())
                MusicPlayButton(state, 43.dp * scale, accent)
            }
            // Absorbs the leftover height, so the header row stays at the top and the track text
            // and controls sit at the bottom of the square.
            Spacer(modifier = GlanceModifier.defaultWeight())
            MusicTrackText(
                state = state,
                scale = fontScale,
                titleSp = 12f,
                artistSp = 9f,
                Alignment.CenterHorizontally,
            )
            Spacer(modifier = GlanceModifier.height(16.dp * scale))

            // Controls
            Row(
                modifier = GlanceModifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalAlignment = Alignment.Top,
            ) {
                // Only prev and next sit in this row, because play is already in the header row.
                MusicPrevButton(33.dp * scale)
                Spacer(GlanceModifier.width(20.dp * scale))
                MusicNextButton(33.dp * scale)
            }
        }
    }
}
/**
 * Rectangular waveform card. The preset scales only the background size and the title font; bars,
 * spacers and buttons use fixed dp.
 */
@Composable
fun LiveWaveContent(
    state: MusicState,
    customization: MusicCustomization = MusicCustomization.DEFAULT,
    appWidgetId: Int = 0
) {
    val textScale = widgetFontScale().coerceAtMost(1.3f)
    val size = LocalSize.current
    // Small, large or medium size preset
    val scale = when {
        customization.sizePercent <= 85 -> 0.85f
        customization.sizePercent >= 115 -> 1.0f
        else -> 0.94f
    }
    // Unlike the square layouts, the background keeps the widget's aspect ratio and is shrunk on
    // both axes by the preset.
    val width = size.width * scale
    val height = size.height * scale
    val fontScale = textScale * (customization.sizePercent / 100f) * scale
    val accent = Color(customization.accentColorArgb)
    // Shows the title only while playing, so a paused track with a non-blank title still reads Not
    // Playing.
    val displayTitle = if (state.isPlaying && state.title.isNotBlank()) state.title else "Not Playing"
    Box(
        GlanceModifier.fillMaxSize().musicRootTap(state, appWidgetId),
        contentAlignment = Alignment.Center
    ) {
        Column(
            WidgetThemeHelper
                .musicWidgetBackground(
                    customization.backgroundEnabled,
                    customization.backgroundStyle,
                    width,
                    height
                )
                .padding(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A fixed 24dp row with bottom alignment, so the bars, whose heights never change,
            // rise from a common baseline. The tallest bar is 11dp, which leaves headroom.
            Row(
                modifier   = GlanceModifier.height(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalAlignment = Alignment.Bottom,
            ) {
                // Static bar chart
                listOf(4f, 7f, 5f, 9f, 6f, 11f, 7f, 5f).forEach { barH ->
                    Box(
                        GlanceModifier
                            .width(3.dp)
                            .height(barH.dp)
                            .padding(horizontal = 1.dp)
                            .background(ColorProvider(Color(0xFF818CF8)))
                    ) {}
                }
            }

            // Song title
            Spacer(GlanceModifier.height(10.dp))
            // Only the title is drawn here instead of MusicTrackText, so no artist line appears.
            // The title still follows fontScale.
            Text(
                text  = displayTitle,
                style = TextStyle(
                    color      = ColorProvider(Color.White),
                    fontSize   = (13f * fontScale).sp,
                    fontWeight = FontWeight.Bold,
                    textAlign  = TextAlign.Center,
                ),
                maxLines = 1,
            )

            Spacer(GlanceModifier.height(12.dp))
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                MusicPrevButton(28.dp)
                Spacer(GlanceModifier.width(12.dp))
                MusicPlayButton(state, 36.dp, accent)
                Spacer(GlanceModifier.width(12.dp))
                MusicNextButton(28.dp)
            }
        }
    }
}
/**
 * Horizontal mini player with the avatar, track text and three buttons in one row, over a
 * background the size of the widget times the preset.
 */
@Composable
fun MiniPlayerContent(
    state: MusicState,
    customization: MusicCustomization = MusicCustomization.DEFAULT,
    appWidgetId: Int = 0
) {
    val textScale = widgetFontScale().coerceAtMost(1.3f)
    val size = LocalSize.current
    // Small, large or medium size preset
    val scale = when {
        customization.sizePercent <= 85 -> 0.85f
        customization.sizePercent >= 115 -> 1.0f
        else -> 0.94f
    }
    val width = size.width * scale
    val height = size.height * scale
    val fontScale = textScale * (customization.sizePercent / 100f) * scale
    val accent = Color(customization.accentColorArgb)
    Box(
        GlanceModifier.fillMaxSize().musicRootTap(state, appWidgetId),
        contentAlignment = Alignment.Center
    ) {
        // The button and avatar widths are fixed: 34 + 9 + 27 + 5 + 33 + 5 + 27 = 140dp, plus 24dp
        // of horizontal padding. The weighted text Box takes whatever width remains after them.
        Row(
            WidgetThemeHelper
                .musicWidgetBackground(
                    customization.backgroundEnabled,
                    customization.backgroundStyle,
                    width,
                    height
                )
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            MusicAvatar(state, 34.dp, R.drawable.ic_music_note)
            Spacer(modifier = GlanceModifier.width(9.dp))
            Box(modifier = GlanceModifier.defaultWeight()) {
                MusicTrackText(
                    state = state,
                    scale = fontScale,
                    titleSp = 14f,
                    artistSp = 11f,
                )
            }
            // Prev and next receive Color.Transparent as their second argument, where the other
            // layouts use the default.
            MusicPrevButton(27.dp, Color.Transparent)
            Spacer(GlanceModifier.width(5.dp))
            MusicPlayButton(state, 33.dp, accent)
            Spacer(GlanceModifier.width(5.dp))
            MusicNextButton(27.dp, Color.Transparent)
        }
    }
}
/**
 * Square card with a stacked disc graphic above the track text, with play placed between prev and
 * next.
 */
@Composable
fun VinylFocusContent(
    state: MusicState,
    customization: MusicCustomization = MusicCustomization.DEFAULT,
    appWidgetId: Int = 0
) {
    val textScale = widgetFontScale().coerceAtMost(1.3f)
    val size = LocalSize.current
    // Small, large or medium size preset
    val scale = when {
        customization.sizePercent <= 85 -> 0.85f
        customization.sizePercent >= 115 -> 1.0f
        else -> 0.94f
    }
    val outer = minOf(size.width, size.height) * scale
    val fontScale = textScale * (customization.sizePercent / 100f) * scale
    val accent = Color(customization.accentColorArgb)
    Box(
        GlanceModifier.fillMaxSize().musicRootTap(state, appWidgetId),
        contentAlignment = Alignment.Center
    ) {
        Column(
            WidgetThemeHelper
                .musicWidgetBackground(
                    customization.backgroundEnabled,
                    customization.backgroundStyle,
                    outer,
                    outer
                )
                .padding(10.dp * scale),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalAlignment = Alignment.Top,
        ) {
            // Vinyl visual (static disc look)
            Box(
                modifier         = GlanceModifier.defaultWeight(),
                contentAlignment = Alignment.Center,
            ) {
                // The disc is a 72dp * scale square with a faint translucent black fill. A Box
                // stacks its children, so the avatar and then the accent-coloured centre square
                // are drawn on top, all centred. The parent Box takes the column's leftover
                // height, so the disc is centred in the space above the track text.
                Box(
                    modifier = GlanceModifier
                        .size(72.dp * scale)
                        .background(ColorProvider(Color(0x22000000))),
                    contentAlignment = Alignment.Center,
                ) {
                    // Both sizes scale together, so at any preset the fill shows as a ring 9dp *
                    // scale wide on each side of the avatar.
                    MusicAvatar(state, 54.dp * scale, R.drawable.ic_music_note)
                    // Center hole
                    Box(
                        modifier = GlanceModifier
                            .size(10.dp * scale)
                            .background(ColorProvider(accent))
                    ) {}
                }
            }

            // ── Track info ────────────────────────────────────────────────
            MusicTrackText(
                state = state,
                scale = fontScale,
                titleSp = 12f,
                artistSp = 9f,
                Alignment.CenterHorizontally,
            )

            // Every gap and button here is multiplied by scale, so the whole control row shrinks
            // with the preset, unlike in LiveWaveContent and MiniPlayerContent.
            Spacer(GlanceModifier.height(7.dp * scale))
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Back
                MusicPrevButton(25.dp * scale)
                Spacer(GlanceModifier.width(10.dp * scale))
                MusicPlayButton(state, 34.dp * scale, accent)
                Spacer(GlanceModifier.width(10.dp * scale))
                MusicNextButton(25.dp * scale)
            }
        }
    }
}
