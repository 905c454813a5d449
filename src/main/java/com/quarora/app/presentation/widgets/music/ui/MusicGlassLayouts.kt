/*
 * Eight stateless composables each draw one variant of a glass-styled music widget from the same
 * MusicState and MusicGlassStyle. Every variant builds its root modifier the same way:
 * musicGlassBackground on a full-size modifier, then musicRootTap(state), then padding in most
 * variants. Each then arranges shared pieces (avatar, track text, progress row, transport buttons)
 * at its own fixed sizes. Variants that show text read widgetFontScale once and pass it to
 * MusicTrackText. Variants 6 and 8 show no text, read no scale and add no padding.
 */
package com.quarora.app.presentation.widgets.music.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width

import com.quarora.app.R
import com.quarora.app.core.ui.widgetFontScale
import com.quarora.app.presentation.widgets.music.MusicGlassStyle
import com.quarora.app.presentation.widgets.music.MusicState

/**
 * Horizontal variant with the avatar on the left, a text and capsule-transport column in the
 * middle, and a large glow play button on the right.
 */
@Composable
internal fun MusicGlassLayout1Content(state: MusicState, style: MusicGlassStyle) {
    val scale = widgetFontScale()
    // Padding comes last in the chain, so it insets the children while the background and the root
    // tap still cover the whole widget.
    Row(
        modifier = musicGlassBackground(GlanceModifier.fillMaxSize(), style)
            .musicRootTap(state)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        MusicAvatar(state, diameter = 56.dp, fallbackIcon = R.drawable.ic_music_note)
        Spacer(GlanceModifier.width(10.dp))
        // defaultWeight gives this column the width left over after the fixed items. Those take 56
        // + 10 + 10 + 52 = 128 dp inside the 12 dp padding, so long text competes only with this
        // column and not with the avatar or play button.
        Column(modifier = GlanceModifier.defaultWeight()) {
            MusicTrackText(state, scale)
            Spacer(GlanceModifier.height(8.dp))
            MusicCapsuleTransport()
        }
        Spacer(GlanceModifier.width(10.dp))
        MusicGlowPlayButton(state, diameter = 52.dp)
    }
}

/**
 * Vertical variant: a header row with a small avatar and the track text, then the progress row,
 * then a centred prev/play/next row.
 */
@Composable
internal fun MusicGlassLayout2Content(state: MusicState, style: MusicGlassStyle) {
    val scale = widgetFontScale()
    Column(
        modifier = musicGlassBackground(GlanceModifier.fillMaxSize(), style)
            .musicRootTap(state)
            .padding(12.dp),
    ) {
        // The 26 dp avatar is small enough to sit beside the text on one line instead of above it.
        Row(modifier = GlanceModifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            MusicAvatar(state, diameter = 26.dp, fallbackIcon = R.drawable.ic_music_note)
            Spacer(GlanceModifier.width(8.dp))
            MusicTrackText(state, scale)
        }
        Spacer(GlanceModifier.height(8.dp))
        MusicProgressRow(state)
        Spacer(GlanceModifier.height(8.dp))
        // The row fills the width so its horizontal centring can place the 24 + 14 + 36 + 14 + 24
        // = 112 dp control group in the middle.
        Row(
            modifier = GlanceModifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            MusicPrevButton(size = 24.dp)
            Spacer(GlanceModifier.width(14.dp))
            MusicGlowPlayButton(state, diameter = 36.dp)
            Spacer(GlanceModifier.width(14.dp))
            MusicNextButton(size = 24.dp)
        }
    }
}

/**
 * Variant with a fixed note icon in place of the avatar, so this layout shows no artwork taken
 * from state.
 */
@Composable
internal fun MusicGlassLayout3Content(state: MusicState, style: MusicGlassStyle) {
    val scale = widgetFontScale()
    Column(
        modifier = musicGlassBackground(GlanceModifier.fillMaxSize(), style)
            .musicRootTap(state)
            .padding(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The weighted box takes all the height left after the text and control row. The 60 dp
        // icon stays centred in that space, and it is this area, not the controls, that grows or
        // shrinks with the widget height.
        Box(
            modifier = GlanceModifier.fillMaxWidth().defaultWeight(),
            contentAlignment = Alignment.Center,
        ) {
            Image(
                provider = ImageProvider(R.drawable.ic_music_note),
                contentDescription = null,
                modifier = GlanceModifier.size(60.dp),
            )
        }
        MusicTrackText(state, scale, alignment = Alignment.CenterHorizontally)
        Spacer(GlanceModifier.height(8.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            MusicPrevButton(size = 24.dp)
            Spacer(GlanceModifier.width(14.dp))
            // Uses the plain play button rather than the glow one, at 32 dp.
            MusicPlayButton(state, size = 32.dp)
            Spacer(GlanceModifier.width(14.dp))
            MusicNextButton(size = 24.dp)
        }
    }
}

/**
 * Centred stack of avatar, text and capsule transport.
 */
@Composable
internal fun MusicGlassLayout4Content(state: MusicState, style: MusicGlassStyle) {
    val scale = widgetFontScale()
    Box(
        modifier = musicGlassBackground(GlanceModifier.fillMaxSize(), style)
            .musicRootTap(state)
            .padding(12.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The column has no size modifier, so it wraps its content, and the Box's centre alignment
        // centres the whole stack as one block.
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            MusicAvatar(state, diameter = 40.dp, fallbackIcon = R.drawable.ic_music_note)
            Spacer(GlanceModifier.height(8.dp))
            MusicTrackText(state, scale, alignment = Alignment.CenterHorizontally)
            Spacer(GlanceModifier.height(10.dp))
            MusicCapsuleTransport()
        }
    }
}

/**
 * Compact variant with 10 dp padding: a title row with overflow dots, the progress row, and
 * controls pinned to the bottom.
 */
@Composable
internal fun MusicGlassLayout5Content(state: MusicState, style: MusicGlassStyle) {
    val scale = widgetFontScale()
    Column(
        modifier = musicGlassBackground(GlanceModifier.fillMaxSize(), style)
            .musicRootTap(state)
            .padding(10.dp),
    ) {
        Row(modifier = GlanceModifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // The weighted box lets the text take every width except what the overflow dots need,
            // keeping the dots at the right edge.
            Box(modifier = GlanceModifier.defaultWeight()) {
                // Title and subtitle sizes are set for this layout only; other layouts use the
                // defaults of MusicTrackText.
                MusicTrackText(state, scale, titleSp = 11f, artistSp = 9f)
            }
            MusicOverflowDots()
        }
        Spacer(GlanceModifier.height(8.dp))
        MusicProgressRow(state)
        // This weighted spacer absorbs the remaining height, pushing the control row to the bottom
        // of the widget.
        Spacer(GlanceModifier.defaultWeight())
        Row(
            modifier = GlanceModifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            MusicPrevButton(size = 22.dp)
            Spacer(GlanceModifier.width(10.dp))
            MusicPlayButton(state, size = 30.dp)
            Spacer(GlanceModifier.width(10.dp))
            MusicNextButton(size = 22.dp)
        }
    }
}

/**
 * Text-free variant: minus and plus icons above and below a prev/glow-play/next row. There is no
 * padding, so the 14 dp icons and 40 dp button sit directly in the centred stack.
 */
@Composable
internal fun MusicGlassLayout6Content(state: MusicState, style: MusicGlassStyle) {
    Box(
        modifier = musicGlassBackground(GlanceModifier.fillMaxSize(), style).musicRootTap(state),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // These two images carry no click modifier here, so taps on them reach only the root
            // tap set by musicRootTap.
            Image(
                provider = ImageProvider(R.drawable.ic_music_minus),
                contentDescription = null,
                modifier = GlanceModifier.size(14.dp),
            )
            Spacer(GlanceModifier.height(6.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                MusicPrevButton(size = 24.dp)
                Spacer(GlanceModifier.width(10.dp))
                MusicGlowPlayButton(state, diameter = 40.dp)
                Spacer(GlanceModifier.width(10.dp))
                MusicNextButton(size = 24.dp)
            }
            Spacer(GlanceModifier.height(6.dp))
            Image(
                provider = ImageProvider(R.drawable.ic_music_plus),
                contentDescription = null,
                modifier = GlanceModifier.size(14.dp),
            )
        }
    }
}

/**
 * Smaller version of variant 4. It uses a 32 dp avatar and tighter 6 and 8 dp gaps, and swaps the
 * capsule transport for a plain-button row of 22 + 10 + 28 + 10 + 22 = 92 dp.
 */
@Composable
internal fun MusicGlassLayout7Content(state: MusicState, style: MusicGlassStyle) {
    val scale = widgetFontScale()
    Box(
        modifier = musicGlassBackground(GlanceModifier.fillMaxSize(), style)
            .musicRootTap(state)
            .padding(10.dp),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            MusicAvatar(state, diameter = 32.dp, fallbackIcon = R.drawable.ic_music_note)
            Spacer(GlanceModifier.height(6.dp))
            MusicTrackText(state, scale, alignment = Alignment.CenterHorizontally)
            Spacer(GlanceModifier.height(8.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                MusicPrevButton(size = 22.dp)
                Spacer(GlanceModifier.width(10.dp))
                MusicPlayButton(state, size = 28.dp)
                Spacer(GlanceModifier.width(10.dp))
                MusicNextButton(size = 22.dp)
            }
        }
    }
}

/**
 * Minimal variant with only the transport row. It is 22 + 6 + 34 + 6 + 22 = 90 dp wide, centred in
 * the widget, with a dotted-ring play button between the prev and next buttons.
 */
@Composable
internal fun MusicGlassLayout8Content(state: MusicState, style: MusicGlassStyle) {
    Box(
        modifier = musicGlassBackground(GlanceModifier.fillMaxSize(), style).musicRootTap(state),
        contentAlignment = Alignment.Center,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            MusicPrevButton(size = 22.dp)
            Spacer(GlanceModifier.width(6.dp))
            MusicDottedRingPlayButton(state, diameter = 34.dp)
            Spacer(GlanceModifier.width(6.dp))
            MusicNextButton(size = 22.dp)
        }
    }
}
