/*
 * Redraws the world clock list widget for the given id, then has the activity finish world clock
 * configuration for it.
 */
package com.quarora.app.presentation.main

import androidx.glance.appwidget.AppWidgetId
import com.quarora.app.presentation.widgets.worldclock.WorldClockListWidget
import com.quarora.app.presentation.widgets.worldclock.WorldClockListWidgetReceiver

private suspend fun updateWorldClockListWidget(
    activity: MainActivity,
    currentWidgetId: Int,
    selectedWidget: WidgetInfo,
) {
    // A failed update is ignored; the configuration is finished either way.
    runCatching {
        // Only the list receiver class gets redrawn; any other receiver skips the update but still
        // reaches the finish call below.
        if (selectedWidget.receiverClass ==
            WorldClockListWidgetReceiver::class.java
        ) {
            WorldClockListWidget().update(activity, AppWidgetId(currentWidgetId))
        }
    }
    activity.finishWorldClockConfiguration(currentWidgetId)
}
