/*
 * Glance building blocks for the music widget, all driven by a MusicState snapshot and shared
 * colors. MusicAvatar and MusicCircleButton draw a circle by using half the diameter as the corner
 * radius, then center an image scaled to a fraction of that diameter. The prev, play-pause and
 * next wrappers each bind one callback action with empty parameters. The play-pause wrapper also
 * picks its icon from isPlaying. MusicTrackText scales both font sizes by one factor, and
 * musicRootTap picks the outer tap target from access state and widget id.
 */
package com.quarora.app.presentation.widgets.music.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.action.Action
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.size
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.quarora.app.R
import com.quarora.app.core.util.WidgetThemeHelper
import com.quarora.app.presentation.widgets.music.MusicGrantAccessAction
import com.quarora.app.presentation.widgets.music.MusicNextAction
import com.quarora.app.presentation.widgets.music.MusicPlayPauseAction
import com.quarora.app.presentation.widgets.music.MusicPreviousAction
import com.quarora.app.presentation.widgets.music.MusicState
import com.quarora.app.presentation.widgets.music.openMusicEditAction

/**
 * Fully opaque; the default fill for the play-pause button.
 */
internal val MusicAccent = Color(0xFFF6C244)
/**
 * Translucent white, shared by the avatar backdrop and the prev and next buttons.
 */
internal val MusicDimCircle = Color(0x33FFFFFF)

/**
 * Outer-box tap: without notification access it opens the access settings; otherwise it opens the
 * music widget's edit action when an app widget id is given.
 */
fun GlanceModifier.musicRootTap(state: MusicState, appWidgetId: Int = 0): GlanceModifier =
    if (!state.hasAccess) clickable(actionRunCallback<MusicGrantAccessAction>())
    else if (appWidgetId != 0) clickable(openMusicEditAction(appWidgetId)) else this

/**
 * Round album-art disc. Draws the album art when present and falls back to a
 * generic music avatar.
 */
@Composable
fun MusicAvatar(state: MusicState, diameter: Dp, fallbackIcon: Int = R.drawable.ic_music_avatar) {
    // cornerRadius of diameter / 2 makes the box a full circle, e.g. 48dp gives a 24dp radius.
    Box(
        modifier = GlanceModifier.size(diameter).background(ColorProvider(MusicDimCircle)).cornerRadius(diameter / 2),
        contentAlignment = Alignment.Center,
    ) {
        // The value is read once into a local, so the null check and the use see the same
        // reference.
        val art = state.albumArt
        if (art != null) {
            // The art fills the whole disc, so the translucent backdrop shows only where the
            // bitmap is transparent.
            Image(provider = ImageProvider(art), contentDescription = null, modifier = GlanceModifier.size(diameter))
        } else {
            // The fallback icon is inset to 55% of the disc, e.g. 26.4dp on a 48dp disc, leaving
            // the dim circle visible around it.
            Image(
                provider = ImageProvider(fallbackIcon),
                contentDescription = null,
                modifier = GlanceModifier.size(diameter * 0.55f),
            )
        }
    }
}

/** Transport button (prev / play-pause / next) with its own click action. */
@Composable
fun MusicCircleButton(
    icon: Int,
    diameter: Dp,
    background: Color,
    onClick: Action,
    iconFraction: Float = 0.42f,
) {
    // The click is attached to the whole circle, not only the icon, so the full disc is the tap
    // target.
    Box(
        modifier = GlanceModifier.size(diameter).background(ColorProvider(background)).cornerRadius(diameter / 2)
            .clickable(onClick),
        contentAlignment = Alignment.Center,
    ) {
        // A 48dp button with the default 0.42 fraction gives a 20.16dp icon.
        Image(provider = ImageProvider(icon), contentDescription = null, modifier = GlanceModifier.size(diameter * iconFraction))
    }
}

@Composable
fun MusicPrevButton(size: Dp, tint: Color = MusicDimCircle) =
    MusicCircleButton(R.drawable.ic_music_prev, size, tint, actionRunCallback<MusicPreviousAction>(actionParametersOf()))

/**
 * Unlike prev and next, this button takes the state to choose pause versus play, and it uses a
 * smaller 0.38 icon fraction.
 */
@Composable
fun MusicPlayButton(state: MusicState, size: Dp, accent: Color = MusicAccent) =
    MusicCircleButton(
        if (state.isPlaying) R.drawable.ic_music_pause else R.drawable.ic_music_play,
        size,
        accent,
        actionRunCallback<MusicPlayPauseAction>(actionParametersOf()),
        iconFraction = 0.38f,
    )

@Composable
fun MusicNextButton(size: Dp, tint: Color = MusicDimCircle) =
    MusicCircleButton(R.drawable.ic_music_next, size, tint, actionRunCallback<MusicNextAction>(actionParametersOf()))

/** Track title over artist text block; the artist line is skipped when blank. */
@Composable
fun MusicTrackText(
    state: MusicState,
    scale: Float,
    titleSp: Float = 13f,
    artistSp: Float = 10f,
    alignment: Alignment.Horizontal = Alignment.Start,
) {
    // Both lines share the column's alignment, so a centered layout centers title and artist
    // together.
    Column(horizontalAlignment = alignment) {
        // The title is always drawn, even when empty, so the block keeps at least one line. With
        // scale 1.5 its 13sp default becomes 19.5sp.
        Text(
            text = state.title,
            style = TextStyle(
                color = WidgetThemeHelper.primaryTextColorProvider(),
                fontSize = (titleSp * scale).sp,
                fontWeight = FontWeight.Bold,
            ),
            maxLines = 1,
        )
        // Blank includes whitespace-only text, so an artist of spaces drops the second line
        // entirely.
        if (state.artist.isNotBlank()) {
            Text(
                text = state.artist,
                style = TextStyle(
                    color = WidgetThemeHelper.secondaryTextColorProvider(),
                    fontSize = (artistSp * scale).sp,
                ),
                maxLines = 1,
            )
        }
    }
}
