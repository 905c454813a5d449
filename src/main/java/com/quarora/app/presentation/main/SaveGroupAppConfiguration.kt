/*
 * Saves a group-app widget configuration in one of two ways, chosen by whether an editing id
 * exists. Without an id, the config is stored as pending and a pin request follows. With an id,
 * the instance is saved under that id, its Glance widget is redrawn and the activity finishes.
 */
package com.quarora.app.presentation.main

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import androidx.glance.appwidget.AppWidgetId
import com.quarora.app.presentation.widgets.groupapp.GroupAppController
import com.quarora.app.presentation.widgets.groupapp.GroupAppInstanceConfig

internal suspend fun MainActivity.saveGroupAppConfiguration(
    newConfig: GroupAppInstanceConfig,
    editingId: Int,
    receiverName: String?,
    isNew: Boolean,
    widgetInfo: WidgetInfo
) {
    // Both lists follow slot order, so the same index in each refers to the same slot.
    val packages = newConfig.slots.map { it.packageName }
    val labels = newConfig.slots.map { it.appName }

    // No existing widget id: store the config as pending and ask the launcher to pin a new widget
    if (editingId == AppWidgetManager.INVALID_APPWIDGET_ID) {
        // On this path receiverName must be non-null, or the !! throws before anything is stored.
        GroupAppController.savePending(
            context = this,
            receiverName = receiverName!!,
            title = newConfig.title,
            color = newConfig.color,
            packages = packages,
            names = labels,
            backgroundEnabled = newConfig.backgroundEnabled,
            backgroundStyle = newConfig.backgroundStyle
        )
        addWidgetToHomeScreen(widgetInfo.receiverClass, widgetInfo.displaySize)
    } else {
        GroupAppController.saveInstance(
            context = this,
            appWidgetId = editingId,
            title = newConfig.title,
            color = newConfig.color,
            packages = packages,
            names = labels,
            backgroundEnabled = newConfig.backgroundEnabled,
            backgroundStyle = newConfig.backgroundStyle
        )
        // A null result from groupAppWidget skips the redraw, but the saved instance stays.
        groupAppWidget(receiverName!!)?.update(this, AppWidgetId(editingId))
        // Only a newly added widget hands RESULT_OK and its id back to the host. Edits just
        // finish.
        if (isNew) {
            setResult(Activity.RESULT_OK, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, editingId))
        }
        finish()
    }
}
