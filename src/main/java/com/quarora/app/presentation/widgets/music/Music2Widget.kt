/*
 * Renders the Music2 Glance widget in the same sequence as Music1Widget. It resolves the platform
 * id, then reads player and stored widget state in the composition. It hands all three to
 * Music2Content.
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
import com.quarora.app.presentation.widgets.music.ui.Music2Content

class Music2Widget : GlanceAppWidget() {
    override val sizeMode: SizeMode.Responsive = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // If the GlanceId cannot be mapped to a platform id, getAppWidgetId throws, and 0 is used
        // instead.
        val appWidgetId = try {
            GlanceAppWidgetManager(context).getAppWidgetId(id)
        } catch (e: Exception) {
            0
        }

        provideContent {
            val localContext = LocalContext.current
            val state = MusicPlayerController.current(localContext)
            // designNum 2 must match this layout; other music widgets pass their own type
            // number.
            val widgetState = MusicController.get(localContext, appWidgetId = appWidgetId, designNum = 2)

            // Arguments are positional: player state, stored widget state, then the id.
            Music2Content(state, widgetState, appWidgetId)
        }
    }
}
