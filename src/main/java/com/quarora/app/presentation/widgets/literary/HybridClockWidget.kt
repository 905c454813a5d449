/*
 * Renders the hybrid clock widget from the device's current time and a per-widget customization.
 * provideGlance reads the hour and minute once, looks up the widget's config through
 * LiteraryClockController, and hands both to HybridClockContent. The whole face is one click
 * target that carries this widget's id.
 */
package com.quarora.app.presentation.widgets.literary

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.provideContent
import androidx.glance.layout.Box
import androidx.glance.layout.fillMaxSize
import com.quarora.app.presentation.widgets.literary.ui.HybridClockContent
import java.util.Calendar

class HybridClockWidget : GlanceAppWidget() {

    /**
     * Exact mode makes Glance compose for the precise size the host reports, so sizePercent scales
     * from the real widget size.
     */
    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // The time is captured before provideContent, so every recomposition of this session shows
        // the same minute until the widget is updated again.
        val calendar = Calendar.getInstance()
        // Converts 24-hour to 12-hour time with no zero hour: 0 gives 12, 12 gives 12, and 13
        // gives 1.
        val hour12 = (calendar.get(Calendar.HOUR_OF_DAY) % 12).let { if (it == 0) 12 else it }
        val minute = calendar.get(Calendar.MINUTE)
        val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)

        provideContent {
            // Reading the config inside the composition lets it follow changes to the controller's
            // state map for this id.
            val config = LiteraryClockController.get(context, appWidgetId)
            Box(
                modifier = GlanceModifier
                    .fillMaxSize()
                    .clickable(
                        actionRunCallback<EditLiteraryClockCallback>(
                            actionParametersOf(LiteraryClockAppWidgetIdKey to appWidgetId)
                        )
                    )
            ) {
                HybridClockContent(
                    hour12 = hour12,
                    minute = minute,
                    accentColor = Color(config.accentColorArgb),
                    backgroundEnabled = config.backgroundEnabled,
                    backgroundStyle = config.backgroundStyle,
                    sizePercent = config.sizePercent
                )
            }
        }
    }
}
