/*
 * Flips one to-do item's completed flag, saves the list with its style unchanged, then redraws the
 * widget.
 */
package com.quarora.app.presentation.widgets.notes

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback

class ToggleTodoCallback : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        // Without an item id there is nothing to toggle.
        val itemId = parameters[TodoIdKey] ?: return
        // A missing widget id falls back to 0, so the config under 0 is used.
        val appWidgetId = parameters[appWidgetIdKey] ?: 0
        val currentConfig = TodoController.get(context, appWidgetId)
        val updatedItems = currentConfig.items.map {
            if (it.id == itemId) it.copy(isCompleted = !it.isCompleted) else it
        }
        TodoController.set(context, appWidgetId, TodoConfig(updatedItems, currentConfig.style))
        TodoWidget().update(context, glanceId)
    }
}
