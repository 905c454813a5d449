/*
 * Shows the board as a Glance app widget. Each composition reads the widget's stored Preferences
 * into a SnakeGameState and draws a 320 px bitmap from it. It then passes that image to
 * SnakeGameContent together with a size scale and the widget id. The bitmap is kept with remember.
 */
package com.quarora.app.presentation.widgets.game

import android.content.Context
import androidx.compose.runtime.remember
import androidx.datastore.preferences.core.Preferences
import androidx.glance.GlanceId
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import androidx.glance.currentState

/**
 * Glance widget showing the Snake game board.
 */
class SnakeGameWidget : GlanceAppWidget() {

    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val widgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
        provideContent {
            val prefs = currentState<Preferences>()
            val state = SnakeGameStatePrefs.read(prefs)

            val ctx = LocalContext.current
            // Render 320x320 Bitmap from Canvas state snapshot
            val bitmap = remember(state.snake, state.direction, state.appleX, state.appleY, state.status) {
                SnakeGameRenderer.render(
                    context = ctx,
                    sizePx = 320,
                    snake = state.snake,
                    direction = state.direction,
                    appleX = state.appleX,
                    appleY = state.appleY,
                    status = state.status
                )
            }

            val controller = GameController.get(context, widgetId, 4)
            // Turns a percent into a fraction; for example, sizePercent 80 gives 0.8.
            val sizeScale = controller.sizePercent / 100f

            SnakeGameContent(
                state,
                ImageProvider(bitmap),
                sizeScale,
                widgetId
            )
        }
    }
}
