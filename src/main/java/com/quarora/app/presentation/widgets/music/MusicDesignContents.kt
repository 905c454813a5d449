/*
 * Provides the Glance content of the music widgets. Most designs are thin wrappers that read a
 * MusicState from MusicPlayerController during composition and hand it to a layout in the ui
 * package. Each wrapper adds either the default customization with widget id 0 or a transparent or
 * frosted glass style. MusicGlassWidgetBody chooses between a bar and a card by height for Frosted
 * 4-7. Glance picks one of the customizable live designs by number and passes along the widget's
 * own id and customization.
 */
package com.quarora.app.presentation.widgets.music

import android.appwidget.AppWidgetManager
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.appwidget.AppWidgetId
import androidx.glance.background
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
import com.quarora.app.presentation.widgets.music.ui.AlbumOrbitContent
import com.quarora.app.presentation.widgets.music.ui.LiveWaveContent
import com.quarora.app.presentation.widgets.music.ui.MiniPlayerContent
import com.quarora.app.presentation.widgets.music.ui.Music1Content
import com.quarora.app.presentation.widgets.music.ui.Music2Content
import com.quarora.app.presentation.widgets.music.ui.MusicAvatar
import com.quarora.app.presentation.widgets.music.ui.MusicGlassLayout1Content
import com.quarora.app.presentation.widgets.music.ui.MusicGlassLayout2Content
import com.quarora.app.presentation.widgets.music.ui.MusicGlassLayout3Content
import com.quarora.app.presentation.widgets.music.ui.MusicGlassLayout4Content
import com.quarora.app.presentation.widgets.music.ui.MusicGlassLayout5Content
import com.quarora.app.presentation.widgets.music.ui.MusicGlassLayout6Content
import com.quarora.app.presentation.widgets.music.ui.MusicGlassLayout7Content
import com.quarora.app.presentation.widgets.music.ui.MusicGlassLayout8Content
import com.quarora.app.presentation.widgets.music.ui.MusicNextButton
import com.quarora.app.presentation.widgets.music.ui.MusicPlayButton
import com.quarora.app.presentation.widgets.music.ui.MusicPrevButton
import com.quarora.app.presentation.widgets.music.ui.MusicTrackText
import com.quarora.app.presentation.widgets.music.ui.musicGlassBackground
import com.quarora.app.presentation.widgets.music.ui.musicRootTap

// Contents of the music designs that read the player themselves (no id, no customization).

@Composable
private fun currentMusic(): MusicState = MusicPlayerController.current(LocalContext.current)

/**
 * MusicPlayerWidgetContent and Music13Content draw the same Music 2 panel with defaults, and
 * Music12Content and Music18Content both draw the Music 1 panel.
 */
@Composable
fun MusicPlayerWidgetContent() = Music2Content(currentMusic(), MusicCustomization.DEFAULT, 0)

@Composable
fun Music12Content() = Music1Content(currentMusic(), MusicCustomization.DEFAULT, 0)

@Composable
fun Music13Content() = Music2Content(currentMusic(), MusicCustomization.DEFAULT, 0)

/**
 * Album Orbit, Live Wave and Mini Player are called with the state alone, so they use those
 * layouts' default customization and id arguments.
 */
@Composable
fun Music14Content() = AlbumOrbitContent(currentMusic())

@Composable
fun Music15Content() = LiveWaveContent(currentMusic())

@Composable
fun Music16Content() = MiniPlayerContent(currentMusic())

@Composable
fun Music18Content() = Music1Content(currentMusic(), MusicCustomization.DEFAULT, 0)

// The glass designs: Transparent 1-8 show the glass layouts 1-8, Frosted 1-3 the layouts 1-3.

@Composable
fun MusicGlassTinyContent() = MusicGlassLayout1Content(currentMusic(), MusicGlassStyle.TRANSPARENT)

@Composable
fun MusicGlassCompactContent() = MusicGlassLayout2Content(currentMusic(), MusicGlassStyle.TRANSPARENT)

@Composable
fun MusicGlassMediumContent() = MusicGlassLayout3Content(currentMusic(), MusicGlassStyle.TRANSPARENT)

@Composable
fun MusicGlassLargeContent() = MusicGlassLayout4Content(currentMusic(), MusicGlassStyle.TRANSPARENT)

@Composable
fun MusicTransparent5Content() = MusicGlassLayout5Content(currentMusic(), MusicGlassStyle.TRANSPARENT)

@Composable
fun MusicTransparent6Content() = MusicGlassLayout6Content(currentMusic(), MusicGlassStyle.TRANSPARENT)

@Composable
fun MusicTransparent7Content() = MusicGlassLayout7Content(currentMusic(), MusicGlassStyle.TRANSPARENT)

@Composable
fun MusicTransparent8Content() = MusicGlassLayout8Content(currentMusic(), MusicGlassStyle.TRANSPARENT)

@Composable
fun MusicFrosted1Content() = MusicGlassLayout1Content(currentMusic(), MusicGlassStyle.FROSTED)

@Composable
fun MusicFrosted2Content() = MusicGlassLayout2Content(currentMusic(), MusicGlassStyle.FROSTED)

@Composable
fun MusicFrosted3Content() = MusicGlassLayout3Content(currentMusic(), MusicGlassStyle.FROSTED)

/** Colours the frosted designs take for their card and their play button. */
data class CrystalWidgetTheme(val glass: Color, val textPrimary: Color)

/**
 * Where no provider is set, the default is a translucent white glass with white text. Because this
 * is a static local, providing a new value recomposes everything below the provider.
 */
val LocalCrystalTheme = staticCompositionLocalOf { CrystalWidgetTheme(glass = Color(0x33FFFFFF), textPrimary = Color.White) }

object MusicGlassWidgetData {
    /**
     * Returns the same snapshot as current() for callers outside composition; a read there
     * subscribes nothing to later changes.
     */
    fun collect(context: Context): MusicState = MusicPlayerController.current(context)
}

/** Frosted 4-7: a bar below 100 dp of height, else a centred card. */
@Composable
fun MusicGlassWidgetBody(
    context: Context,
    state: MusicState,
    size: DpSize,
    style: MusicGlassStyle,
    backgroundColor: Color,
    accentColor: Color,
) {
    // The font scale affects only the track text; the art and button sizes below are fixed dp.
    val scale = widgetFontScale()
    // The style's glass background comes first in the chain, then the solid backgroundColor, then
    // the root tap, with the 12 dp padding applied last.
    Box(
        modifier = musicGlassBackground(GlanceModifier.fillMaxSize(), style)
            .background(backgroundColor)
            .musicRootTap(state)
            .padding(12.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The decision uses the passed size, not LocalSize. For example, 80 dp of height gives the
        // bar with 36 dp art and a 30 dp play button, while 120 dp gives the card with 44 dp art
        // and a 34 dp play button.
        if (size.height < 100.dp) {
            Row(modifier = GlanceModifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                MusicAvatar(state, 36.dp)
                Spacer(GlanceModifier.width(8.dp))
                // defaultWeight gives the text whatever width is left after the art and buttons,
                // so the buttons keep their room.
                Box(modifier = GlanceModifier.defaultWeight()) { MusicTrackText(state, scale) }
                MusicPrevButton(24.dp)
                Spacer(GlanceModifier.width(6.dp))
                MusicPlayButton(state, 30.dp, accentColor)
                Spacer(GlanceModifier.width(6.dp))
                MusicNextButton(24.dp)
            }
        } else {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                MusicAvatar(state, 44.dp)
                Spacer(GlanceModifier.height(8.dp))
                MusicTrackText(state, scale, alignment = Alignment.CenterHorizontally)
                Spacer(GlanceModifier.height(10.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    MusicPrevButton(26.dp)
                    Spacer(GlanceModifier.width(12.dp))
                    MusicPlayButton(state, 34.dp, accentColor)
                    Spacer(GlanceModifier.width(12.dp))
                    MusicNextButton(26.dp)
                }
            }
        }
    }
}

/** The platform id behind a Glance id, or INVALID_APPWIDGET_ID for a preview id. */
fun musicAppWidgetId(id: GlanceId): Int =
    (id as? AppWidgetId)?.appWidgetId ?: AppWidgetManager.INVALID_APPWIDGET_ID

/**
 * Music 5-9: the live designs they share (5 Live Wave, 6 Mini Player, 7 the Music 1 panel, 8 the
 * Music 2 panel, 9 Album Orbit), with this widget's customization and edit tap.
 */
@Composable
fun Glance(context: Context, id: GlanceId, customization: MusicCustomization, design: Int) {
    // The player is read through the passed context, not LocalContext.
    val state = MusicPlayerController.current(context)
    // A preview id reaches the layouts as INVALID_APPWIDGET_ID.
    val appWidgetId = musicAppWidgetId(id)
    // Design 7 and any unlisted number fall to the Music 1 panel; for example, design 3 would show
    // Music1Content.
    when (design) {
        5 -> LiveWaveContent(state, customization, appWidgetId)
        6 -> MiniPlayerContent(state, customization, appWidgetId)
        8 -> Music2Content(state, customization, appWidgetId)
        9 -> AlbumOrbitContent(state, customization, appWidgetId)
        else -> Music1Content(state, customization, appWidgetId)
    }
}
