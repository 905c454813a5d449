/*
 * Draws the tic-tac-toe widget with Glance. Each time it composes, it decodes the widget's
 * Preferences state through TicTacToeStatePrefs. It then passes that state, a size scale and the
 * numeric widget id to TicTacToeContent.
 */
package com.quarora.app.presentation.widgets.game

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import androidx.glance.currentState

class TicTacToeWidget : GlanceAppWidget() {
    override val sizeMode = SizeMode.Exact
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val appId = GlanceAppWidgetManager(context).getAppWidgetId(id)
        provideContent {
            val ps = currentState<Preferences>()
            val state = TicTacToeStatePrefs.read(ps)
            val sizePct = GameController.get(context, appId, 2).sizePercent
            // A sizePercent of 80 gives a scale of 0.8.
            val sizeScale = sizePct / 100f
            TicTacToeContent(state, sizeScale, appId)
        }
    }
}
