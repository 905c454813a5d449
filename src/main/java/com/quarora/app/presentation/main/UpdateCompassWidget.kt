package com.quarora.app.presentation.main

import androidx.glance.appwidget.AppWidgetId
import com.quarora.app.presentation.widgets.compass.getCompassWidgetInstance

/**
 * The instance is chosen by receiver class; a throwing update prevents finishCompassCustomization
 * from running.
 */
internal suspend fun updateCompassWidget(
    selectedWidget: WidgetInfo,
    activity: MainActivity,
    currentWidgetId: Int
) {
    getCompassWidgetInstance(selectedWidget.receiverClass)
        .update(activity, AppWidgetId(currentWidgetId))
    activity.finishCompassCustomization(currentWidgetId)
}
