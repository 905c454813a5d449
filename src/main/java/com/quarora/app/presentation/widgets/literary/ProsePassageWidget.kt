/*
 * Renders the prose passage clock widget. provideGlance computes the literary time and the
 * platform widget id. It then composes a full-size box that draws ProsePassageContent with that
 * widget's customization. Tapping the box runs EditLiteraryClockCallback with the widget id as its
 * parameter.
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
import com.quarora.app.data.time.TimeRepositoryImpl
import com.quarora.app.domain.usecase.GetLiteraryTimeUseCase
import com.quarora.app.presentation.widgets.literary.ui.ProsePassageContent

class ProsePassageWidget : GlanceAppWidget() {

    override val sizeMode: SizeMode.Responsive = WidgetSize.RESPONSIVE_SIZE_MODE

    /**
     * Created once for each widget object and reused on every provideGlance call.
     */
    private val getLiteraryTime = GetLiteraryTimeUseCase(TimeRepositoryImpl())

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // Computed once, before composition starts, so recompositions in the same session reuse
        // this value; a newer time needs another provideGlance run.
        val time = getLiteraryTime()
        val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
        provideContent {
            // Read inside the composition, so each recomposition asks LiteraryClockController for
            // this widget's config again.
            val config = LiteraryClockController.get(context, appWidgetId)
            Box(
                modifier = GlanceModifier
                    .fillMaxSize()
                    .clickable(
                        actionRunCallback<EditLiteraryClockCallback>(
                            actionParametersOf(
                                LiteraryClockAppWidgetIdKey to appWidgetId
                            )
                        )
                    )
            ) {
                // Color(Int) reads the stored Int as a packed ARGB value, the same form that the
                // prefs store.
                ProsePassageContent(
                    literaryTime = time,
                    accentColor = Color(config.accentColorArgb),
                    backgroundEnabled = config.backgroundEnabled,
                    backgroundStyle = config.backgroundStyle,
                    sizePercent = config.sizePercent
                )
            }
        }
    }
}
