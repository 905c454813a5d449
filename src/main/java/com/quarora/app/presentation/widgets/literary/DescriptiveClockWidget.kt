/*
 * Draws a home-screen clock widget through DescriptiveClockContent, styled by this widget's
 * settings from LiteraryClockController. The time is read once per provideGlance call, before
 * provideContent, so the minute shown only changes when the widget is redrawn, such as by the
 * receiver's updateAll. Tapping anywhere runs EditLiteraryClockCallback with this widget's numeric
 * id.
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
import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.presentation.widgets.literary.ui.DescriptiveClockContent
import java.util.Calendar

class DescriptiveClockWidget : GlanceAppWidget() {

    override val sizeMode: SizeMode.Responsive = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val cal        = Calendar.getInstance()
        val rawHour    = cal.get(Calendar.HOUR_OF_DAY)          // 0..23
        // Maps 0..23 to 1..12: midnight (0) and noon (12) both give 0 and become 12, while 13
        // becomes 1.
        val hour12     = (rawHour % 12).let { if (it == 0) 12 else it }
        val minute     = cal.get(Calendar.MINUTE)
        // The numeric id is needed both to look up this widget's settings and to carry through the
        // click action's parameters.
        val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)

        provideContent {
            val cfg = LiteraryClockController.get(context, appWidgetId)

            Box(
                modifier = GlanceModifier
                    .fillMaxSize()
                    .clickable(
                        actionRunCallback<EditLiteraryClockCallback>(
                            actionParametersOf(LiteraryClockAppWidgetIdKey to appWidgetId)
                        )
                    )
            ) {
                DescriptiveClockContent(
                    hour24       = rawHour,
                    hour12       = hour12,
                    minute       = minute,
                    accentColor  = Color(cfg.accentColorArgb),
                    backgroundEnabled = cfg.backgroundEnabled,
                    backgroundStyle = cfg.backgroundStyle,
                    sizePercent  = cfg.sizePercent
                )
            }
        }
    }
}
