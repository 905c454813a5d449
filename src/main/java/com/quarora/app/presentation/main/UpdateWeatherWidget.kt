/*
 * Redraws the weather widget with id editing, using the design matched to receiverClass, then
 * finishes weather customization.
 */
package com.quarora.app.presentation.main

import androidx.glance.appwidget.AppWidgetId
import com.quarora.app.presentation.widgets.weather.getWeatherWidgetInstance

suspend fun updateWeatherWidgetAndFinish(
    widgetInfo: WidgetInfo,
    activity: MainActivity,
    editing: Int,
) {
    val instance = getWeatherWidgetInstance(widgetInfo.receiverClass)
    instance.update(activity, AppWidgetId(editing))
    // Runs only after update returns, so customization ends after the redraw.
    activity.finishWeatherCustomization(editing)
}
