/*
 * Redraws the music widget instance chosen by the selected receiver class for the given id, then
 * has the activity finish music customization.
 */
package com.quarora.app.presentation.main

import androidx.glance.appwidget.AppWidgetId
import com.quarora.app.presentation.widgets.music.getMusicWidgetInstance

internal suspend fun updateMusicWidget(
    selectedWidget: WidgetInfo,
    activity: MainActivity,
    currentWidgetId: Int
) {
    getMusicWidgetInstance(selectedWidget.receiverClass)
        .update(activity, AppWidgetId(currentWidgetId))
    activity.finishMusicCustomization(currentWidgetId)
}
