/*
 * Base class for the music widgets, where each subclass supplies a design number and a composable.
 * provideGlance first resolves the widget id. Then, on each composition, it reads the current
 * player state and that widget's customization and hands both, with the id, to the composable.
 */
package com.quarora.app.presentation.widgets.music

import android.appwidget.AppWidgetManager
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.glance.GlanceId
import androidx.glance.LocalContext
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import com.quarora.app.core.ui.WidgetSize

abstract class LiveMusicWidget(
    private val designNum: Int,
    private val content: @Composable (
        state: MusicState,
        config: MusicCustomization,
        appWidgetId: Int,
    ) -> Unit,
) : GlanceAppWidget() {
    override val sizeMode: SizeMode.Responsive = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // If the Glance id cannot be mapped to a widget id, INVALID_APPWIDGET_ID is passed on
        // instead of failing the update.
        val appWidgetId = try {
            GlanceAppWidgetManager(context).getAppWidgetId(id)
        } catch (e: Exception) {
            AppWidgetManager.INVALID_APPWIDGET_ID
        }
        provideContent {
            val glanceContext = LocalContext.current
            val state = MusicPlayerController.current(glanceContext)
            val config = MusicController.get(glanceContext, appWidgetId, designNum)
            content(state, config, appWidgetId)
        }
    }
}
