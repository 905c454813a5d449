/*
 * Renders the design-1 digital clock widget. It turns the Glance id into the integer widget id,
 * loads that widget's saved customization, and passes it to the shared seconds layout, which
 * colors the seconds views with the accent color and applies hour, minute and second scaling.
 * Tapping the widget runs the edit callback with the widget id. Any failure other than
 * cancellation shows an empty full-size box instead.
 */
package com.quarora.app.presentation.widgets.digitalclock.designs

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.provideContent
import androidx.glance.layout.Box
import androidx.glance.layout.fillMaxSize
import com.quarora.app.R
import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.presentation.widgets.digitalclock.DigitalClockController
import com.quarora.app.presentation.widgets.digitalclock.designs.ui.ClockSecondsContent
import com.quarora.app.presentation.widgets.digitalclock.designs.ui.applyHourMinSecScale
import kotlin.coroutines.cancellation.CancellationException

class ClockDesign1Widget : GlanceAppWidget() {
    override val sizeMode = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        try {
            // The integer id keys both the customization lookup and the click parameter, so the
            // edit callback opens settings for this exact instance.
            val widgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
            provideContent {
                // This is read inside the content lambda, so each composition shows the
                // customization stored at that moment.
                val cust = DigitalClockController.get(context, widgetId, 1)
                ClockSecondsContent(
                    layoutRes = R.layout.clock_design1_seconds,
                    backgroundEnabled = cust.backgroundEnabled,
                    backgroundStyle = cust.backgroundStyle,
                    sizePercent = cust.sizePercent,
                    onClick = actionRunCallback<EditDigitalClockWidgetCallback>(
                        actionParametersOf(
                            digitalClockAppWidgetIdKey to widgetId
                        )
                    ),
                    applyAccentColor = { rv ->
                        rv.setTextColor(R.id.cs_sec, cust.accentColorArgb)
                        rv.setTextColor(R.id.cs_sec_label, cust.accentColorArgb)
                    },
                    applyScale = ::applyHourMinSecScale
                )
            }
        } catch (e: CancellationException) {
            // CancellationException is itself an Exception, so without this rethrow the catch
            // below would swallow coroutine cancellation and draw the fallback.
            throw e
        } catch (e: Exception) {
            // Fall back to an empty widget when the clock content can't be provided
            provideContent { GlanceTheme { Box(modifier = GlanceModifier.fillMaxSize()) {} } }
        }
    }
}
