/*
 * Renders the Music1 Glance widget. It first resolves the platform widget id, then, inside the
 * composition, reads player state and this widget's stored state. It passes both, with the id, to
 * Music1Content.
 */
package com.quarora.app.presentation.widgets.music

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.LocalContext
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.presentation.widgets.music.ui.Music1Content

class Music1Widget : GlanceAppWidget() {

    override val sizeMode: SizeMode.Responsive = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // getAppWidgetId throws when the GlanceId has no platform widget id behind it. Any
        // exception falls back to 0, so the content still renders.
        val appWidgetId = try {
            GlanceAppWidgetManager(context).getAppWidgetId(id)
        } catch (e: Exception) {
            0
        }

        provideContent {
            val localContext = LocalContext.current
            // Both lookups use the composition's LocalContext rather than the context parameter,
            // so they run inside provideContent.
            val state = MusicPlayerController.current(localContext)
            // designNum 1 ties this stored state to the Music1 layout, keyed by the platform
            // widget id.
            val widgetState = MusicController.get(
                localContext,
                appWidgetId = appWidgetId,
                designNum = 1
            )

            Music1Content(
                state = state,
                widgetState = widgetState,
                widgetId = appWidgetId
            )
        }
    }
}
