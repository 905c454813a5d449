/*
 * Draws a music widget in the frosted glass style: on each composition it collects the player
 * state from MusicGlassWidgetData and hands it to MusicGlassWidgetBody with theme colors.
 */
package com.quarora.app.presentation.widgets.music

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import com.quarora.app.core.ui.WidgetSize

class MusicFrosted7Widget : GlanceAppWidget() {

    /**
     * In responsive mode Glance composes the content once for each size in WidgetSize's set, and
     * LocalSize then reports that size.
     */
    override val sizeMode: SizeMode.Responsive = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            // Reads the context from the composition; inside this lambda the name shadows the
            // provideGlance parameter.
            val context = LocalContext.current
            val theme = LocalCrystalTheme.current
            val state = MusicGlassWidgetData.collect(context)
            MusicGlassWidgetBody(
                context = context,
                state = state,
                size = LocalSize.current,
                style = MusicGlassStyle.FROSTED,
                backgroundColor = theme.glass,
                accentColor = theme.textPrimary,
            )
        }
    }
}
