/*
 * Redraws the analog clock widget, picking its design from the receiver class, then finishes
 * customization for that same id.
 */
package com.quarora.app.presentation.main

import androidx.glance.appwidget.AppWidgetId
import com.quarora.app.presentation.widgets.analogclock.designs.getAnalogWidgetInstance

internal suspend fun MainActivity.updateAnalogWidget(
    widgetInfo: WidgetInfo,
    editingId: Int
) {
    val widget = getAnalogWidgetInstance(widgetInfo.receiverClass)
    widget.update(this, AppWidgetId(editingId))
    finishAnalogCustomization(editingId)
}
