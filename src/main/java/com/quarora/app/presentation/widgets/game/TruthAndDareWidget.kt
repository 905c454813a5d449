/*
 * Glance widget that reads the stored game state, renders the spinner bitmap for the stored angle,
 * and passes both, together with a size scale, to TruthAndDareContent.
 */
package com.quarora.app.presentation.widgets.game

import android.content.Context

import androidx.compose.runtime.remember
import androidx.datastore.preferences.core.Preferences
import androidx.glance.GlanceId
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.currentState
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent

class TruthAndDareWidget : GlanceAppWidget() {

    /**
     * Exact mode composes the content for the widget's actual size rather than for a fixed set of
     * sizes.
     */
    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val appWidgetId: Int = GlanceAppWidgetManager(context).getAppWidgetId(id)
        provideContent {
            val ctx = LocalContext.current
            val prefs = currentState<Preferences>()
            val state = TruthAndDareStatePrefs.read(prefs)

            // Re-render bitmap when angle changes
            val bitmap = remember(state.angle) {
                TruthAndDareSpinnerRenderer.render(ctx, 360, state.angle)
            }

            // sizePercent becomes a fraction; for example, 80 gives a scale of 0.8.
            val scale = GameController.get(context, appWidgetId, 1).sizePercent.toFloat() / 100f

            TruthAndDareContent(
                state = state,
                spinnerImage = ImageProvider(bitmap),
                sizeScale = scale,
                appWidgetId = appWidgetId
            )
        }
    }
}
