/*
 * Saves a world clock customization and design for one widget, redraws the widget instance
 * matching the selected receiver class, then has the activity finish customization for that id.
 */
package com.quarora.app.presentation.main

import androidx.glance.appwidget.AppWidgetId
import com.quarora.app.presentation.widgets.worldclock.WorldClockController
import com.quarora.app.presentation.widgets.worldclock.WorldClockCustomization
import com.quarora.app.presentation.widgets.worldclock.getWorldClockWidgetInstance

internal suspend fun MainActivity.setUpWorldClockCustomization(
    appWidgetId: Int,
    customization: WorldClockCustomization,
    selectedDesign: Int,
    selectedWidget: WidgetInfo
) {
    // Stored before the redraw, so the update runs only after the new values are saved.
    WorldClockController.set(this, appWidgetId, customization, selectedDesign)
    getWorldClockWidgetInstance(selectedWidget.receiverClass)
        .update(this, AppWidgetId(appWidgetId))
    finishWorldClockCustomization(appWidgetId)
}
