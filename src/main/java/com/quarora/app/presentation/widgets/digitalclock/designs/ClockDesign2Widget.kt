/*
 * Renders a home-screen clock widget whose layout shows hours, minutes and seconds, with eight
 * text views recoloured to the per-widget accent colour. provideGlance turns the Glance id into
 * the platform widget id and reads that widget's settings inside the composition. It hands them to
 * ClockSecondsContent with a click action and two callbacks that adjust the RemoteViews for colour
 * and scale. If setup throws anything other than cancellation, an empty composition is provided
 * instead.
 */
package com.quarora.app.presentation.widgets.digitalclock.designs

import android.content.Context
import androidx.compose.runtime.remember
import androidx.glance.GlanceId
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.provideContent
import com.quarora.app.R
import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.presentation.widgets.digitalclock.DigitalClockController
import com.quarora.app.presentation.widgets.digitalclock.designs.ui.applyHourMinSecScale
import com.quarora.app.presentation.widgets.digitalclock.designs.ui.ClockSecondsContent
import kotlin.coroutines.cancellation.CancellationException

/**
 * Design 2 — hours, minutes and seconds layout tinted with the accent colour.
 */
class ClockDesign2Widget : GlanceAppWidget() {

    override val sizeMode = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            // The integer appWidgetId is needed because both the settings lookup and the edit
            // callback's parameter are keyed by it.
            val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
            provideContent {
                // Reading cfg inside provideContent means the settings are fetched during
                // composition rather than once before it.
                val cfg = DigitalClockController.get(context, appWidgetId, 2)
                ClockSecondsContent(
                    layoutRes = R.layout.clock_design2_seconds,
                    backgroundEnabled = cfg.backgroundEnabled,
                    backgroundStyle = cfg.backgroundStyle,
                    sizePercent = cfg.sizePercent,
                    onClick = actionRunCallback<EditDigitalClockWidgetCallback>(
                        actionParametersOf(digitalClockAppWidgetIdKey to appWidgetId),
                    ),
                    applyAccentColor = remember(cfg) {
                        { rv ->
                            listOf(
                                R.id.cs_hour, R.id.cs_hour_label, R.id.cs_sep1,
                                R.id.cs_min, R.id.cs_min_label, R.id.cs_sep2,
                                R.id.cs_sec, R.id.cs_sec_label,
                            ).forEach { id -> rv.setTextColor(id, cfg.accentColorArgb) }
                        }
                    },
                    applyScale = { rv, pct -> applyHourMinSecScale(rv, pct) },
                )
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so coroutine cancellation still propagates instead of being
            // swallowed by the fallback below.
            throw e
        } catch (_: Exception) {
            // Other exceptions raised here leave the widget showing empty content.
            provideContent { }
        }
    }
}
