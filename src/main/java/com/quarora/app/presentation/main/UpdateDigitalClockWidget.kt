/*
 * Redraws the digital clock design chosen by the selected receiver class for the given id, then
 * has the activity finish digital clock customization for that id.
 */
package com.quarora.app.presentation.main

import androidx.glance.appwidget.AppWidgetId
import com.quarora.app.presentation.widgets.digitalclock.designs.getDigitalClockWidgetInstance

internal suspend fun updateDigitalClockWidget(
    selectedWidget: WidgetInfo,
    activity: MainActivity,
    currentWidgetId: Int
) {
    getDigitalClockWidgetInstance(selectedWidget.receiverClass)
        .update(activity, AppWidgetId(currentWidgetId))
    activity.finishDigitalClockCustomization(currentWidgetId)
}
