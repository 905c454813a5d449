/*
 * Glance composables that draw a music widget's glass-style controls: a segmented progress line
 * with elapsed and total time labels, a capsule holding previous and next buttons, a play/pause
 * button with an optional dotted ring, an overflow icon and decorative waveform bars. Progress and
 * labels read position and duration from MusicState, and the play/pause icon reads its playing
 * flag. Within this file, the only element given a click action is the inner disc of the
 * play/pause button, which runs MusicPlayPauseAction.
 */
package com.quarora.app.presentation.widgets.music.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.Image
import androidx.glance.GlanceModifier
import androidx.glance.ImageProvider
import androidx.glance.background
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.cornerRadius
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

import com.quarora.app.R
import com.quarora.app.core.util.WidgetThemeHelper
import com.quarora.app.presentation.widgets.music.MusicGlassStyle
import com.quarora.app.presentation.widgets.music.MusicPlayPauseAction
import com.quarora.app.presentation.widgets.music.MusicState

/** Reusable 20-segment progress bar. */
@Composable
fun MusicProgressLine(state: MusicState, modifier: GlanceModifier = GlanceModifier) {
    // Gives the played fraction clamped to 0..1, and uses 0 when duration is zero or negative so
    // nothing is divided by zero. For example, position 45000 over duration 180000 gives 0.25.
    val progress =
        if (state.durationMs > 0L) {
            (state.positionMs.toFloat() / state.durationMs.toFloat()).coerceIn(0f, 1f)
        } else {
            0f
        }
    // Truncates, so 0.25 lights 5 of the 20 segments and 0.99 lights only 19; all 20 light only at
    // a fraction of exactly 1.
    val filled = (progress * 20).toInt()
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        // Each segment takes defaultWeight, so the 20 segments share the row width equally, with
        // 1dp gaps between them but none before the first.
        for (i in 0 until 20) {
            if (i > 0) {
                Spacer(GlanceModifier.width(1.dp))
            }
            Box(
                modifier =
                    GlanceModifier
                        .defaultWeight()
                        .height(2.dp)
                        .background(
                            ColorProvider(
                                Color.White.copy(
                                    alpha = if (i < filled) 0.9f else 0.22f,
                                ),
                            ),
                        )
                        .cornerRadius(1.dp),
            ) {}
        }
    }
}

@Composable
fun MusicProgressRow(state: MusicState, modifier: GlanceModifier = GlanceModifier) {
    // Both labels come from formatMusicTime, so a missing or zero duration shows as "0:00".
    val elapsed = formatMusicTime(state.positionMs)
    val total = formatMusicTime(state.durationMs)
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = elapsed,
            style = TextStyle(color = WidgetThemeHelper.secondaryTextColorProvider(), fontSize = 8.sp),
        )
        Spacer(GlanceModifier.width(6.dp))
        // Only the progress line is weighted, so the two labels keep their natural width and the
        // line fills the space left between them.
        MusicProgressLine(state = state, modifier = GlanceModifier.defaultWeight())
        Spacer(GlanceModifier.width(6.dp))
        Text(
            text = total,
            style = TextStyle(color = WidgetThemeHelper.secondaryTextColorProvider(), fontSize = 8.sp),
        )
    }
}

/** Capsule container: previous, vertical separator, next. */
@Composable
fun MusicCapsuleTransport(diameter: Dp = 22.dp) {
    // A corner radius of 1000dp is larger than half of any height this row reaches, so both ends
    // render fully rounded.
    Row(
        modifier =
            GlanceModifier
                .background(ImageProvider(R.drawable.wbg_glass_capsule))
                .cornerRadius(1000.dp)
                .padding(horizontal = 10.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        MusicPrevButton(size = diameter, tint = Color.Transparent)
        Spacer(GlanceModifier.width(6.dp))
        // The divider is 1dp wide and 70% of the button diameter tall, so the default 22dp gives
        // about 15.4dp.
        Box(
            modifier =
                GlanceModifier
                    .width(1.dp)
                    .height(diameter * 0.7f)
                    .background(ColorProvider(Color.White.copy(alpha = 0.25f))),
        ) {}
        Spacer(GlanceModifier.width(6.dp))
        MusicNextButton(size = diameter, tint = Color.Transparent)
    }
}

/** Larger dotted ring play. */
@Composable
fun MusicDottedRingPlayButton(state: MusicState, diameter: Dp) {
    // The box is 1.5 times the diameter so the ring image surrounds the centered glow button, for
    // example a 60dp ring around a 40dp button.
    Box(
        modifier = GlanceModifier.size(diameter * 1.5f),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            provider = ImageProvider(R.drawable.ic_music_dotted_ring),
            contentDescription = null,
            modifier = GlanceModifier.size(diameter * 1.5f),
        )
        MusicGlowPlayButton(state = state, diameter = diameter)
    }
}

/** White halo with inset filled center. */
@Composable
fun MusicGlowPlayButton(state: MusicState, diameter: Dp) {
    Box(
        modifier = GlanceModifier.size(diameter),
        contentAlignment = Alignment.Center,
    ) {
        // Outer halo: a corner radius of half the size turns the square into a circle, drawn in
        // 14% white.
        Box(
            modifier =
                GlanceModifier
                    .size(diameter)
                    .background(ColorProvider(Color.White.copy(alpha = 0.14f)))
                    .cornerRadius(diameter / 2),
        ) {}
        // The inner disc is 72% of the diameter, and its radius of 36% is half that size, so it is
        // also a circle. Only this disc is clickable, not the halo around it.
        Box(
            modifier =
                GlanceModifier
                    .size(diameter * 0.72f)
                    .background(ColorProvider(Color.White))
                    .cornerRadius(diameter * 0.36f)
                    .clickable(actionRunCallback<MusicPlayPauseAction>()),
            contentAlignment = Alignment.Center,
        ) {
            // The icon shows the action a tap would take: pause while playing, play otherwise.
            Image(
                provider =
                    ImageProvider(
                        if (state.isPlaying) R.drawable.ic_music_pause_dark else R.drawable.ic_music_play_dark,
                    ),
                contentDescription = null,
                modifier = GlanceModifier.size(diameter * 0.30f),
            )
        }
    }
}

@Composable
fun MusicOverflowDots(size: Dp = 14.dp) {
    Image(
        provider = ImageProvider(R.drawable.ic_music_overflow),
        contentDescription = null,
        modifier = GlanceModifier.size(size),
    )
}

/**
 * Negative input is clamped to 0, and leftover milliseconds are dropped. Minutes never roll into
 * hours, so 125000 gives "2:05" and 3725000 gives "62:05".
 */
private fun formatMusicTime(valueMs: Long): String {
    val t = valueMs.coerceAtLeast(0L)
    val s = t / 1000L
    val m = s / 60L
    val r = s % 60L
    return "$m:${r.toString().padStart(2, '0')}"
}

/**
 * Returns the given modifier with the themed widget background from WidgetThemeHelper applied.
 */
@Composable
fun musicGlassBackground(modifier: GlanceModifier, style: MusicGlassStyle): GlanceModifier =
    WidgetThemeHelper.themedWidgetBackground(modifier)

/**
 * Sixteen fixed fractions of barMaxHeight that set a static bar pattern. They are not derived from
 * playback state.
 */
private val WaveformHeights = listOf(
    0.30f, 0.55f, 0.80f, 0.50f, 0.90f, 0.65f, 0.40f, 0.75f,
    1.0f,  0.60f, 0.85f, 0.45f, 0.70f, 0.95f, 0.50f, 0.35f,
)

@Composable
fun MusicWaveformBars(modifier: GlanceModifier = GlanceModifier, barMaxHeight: Dp = 24.dp) {
    // Bottom alignment makes the bars rise from a shared baseline. With the default 24dp, the
    // first bar is 0.30 × 24 = 7.2dp tall.
    Row(modifier = modifier, verticalAlignment = Alignment.Bottom) {
        WaveformHeights.forEachIndexed { i, h ->
            if (i > 0) Spacer(GlanceModifier.width(2.dp))
            Box(
                modifier = GlanceModifier
                    .width(2.dp)
                    .height(barMaxHeight * h)
                    .background(ColorProvider(Color.White.copy(alpha = 0.5f)))
                    .cornerRadius(1.dp),
            ) {}
        }
    }
}
