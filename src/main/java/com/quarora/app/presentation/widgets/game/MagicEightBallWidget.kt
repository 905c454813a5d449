/*
 * Builds each Magic 8-Ball widget instance from its stored Glance preferences. The style name is
 * mapped to a hex colour, and a 320-pixel ball bitmap is rendered through MagicEightBallRenderer.
 * That bitmap and the size percentage from GameController are passed to MagicEightBallContent.
 */
package com.quarora.app.presentation.widgets.game

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.compose.runtime.remember
import androidx.glance.LocalContext
import androidx.glance.ImageProvider
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import androidx.glance.currentState

class MagicEightBallWidget : GlanceAppWidget() {

    /**
     * Exact mode makes LocalSize report the widget's real size, which the ball sizing depends on.
     */
    override val sizeMode: SizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // The platform integer id is resolved once, before composition, for the click action and
        // the GameController lookup.
        val glanceAppWidgetId = androidx.glance.appwidget.GlanceAppWidgetManager(context).getAppWidgetId(id)
        provideContent {
            val globalContext = LocalContext.current
            val prefs = currentState<Preferences>()
            val state = MagicEightBallStatePrefs.read(prefs)

            val colorMap = mapOf(
                "Glass" to "#FFFFFF",
                "Teal" to "#00F5D4",
                "Lavender" to "#C084FC",
                "Yellow" to "#FDE047",
                "Green" to "#4ADE80",
                "Rose" to "#FB7185"
            )
            // Any unknown or missing style falls back to white.
            val ballColor = colorMap[state.style] ?: "#FFFFFF"

            // The bitmap is re-rendered only when the answer, visibility, style or angle changes.
            val bitmap = remember(state.answer, state.isShowingAnswer, state.style, state.angle) {
                MagicEightBallRenderer.render(globalContext, 320, state.answer, state.isShowingAnswer, ballColor, state.angle)
            }

            // For example, a sizePercent of 100 becomes a scale of 1.0.
            val effectiveSize = GameController.get(context, glanceAppWidgetId, 3).sizePercent.toFloat() / 100f

            MagicEightBallContent(
                state = state,
                ballImage = androidx.glance.ImageProvider(bitmap),
                sizeScale = effectiveSize,
                appWidgetId = glanceAppWidgetId
            )
        }
    }
}
