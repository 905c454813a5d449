package com.quarora.app.presentation.widgets.system.designs

import androidx.glance.action.Action
import androidx.glance.action.ActionParameters
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.action.actionRunCallback

/**
 * An internal action to open the main activity in edit mode for a specific system widget.
 */
const val ACTION_EDIT_SYSTEM_WIDGET = "com.quarora.app.ACTION_EDIT_SYSTEM_WIDGET"

/**
 * openSystemEditAction stores the widget ID under this key and EditSystemWidgetCallback reads it
 * back, so both must keep the same name.
 */
val SystemAppWidgetIdKey = ActionParameters.Key<Int>("system_app_widget_id")

/**
 * Returns an [Action] that triggers the [EditSystemWidgetCallback].
 * @param appWidgetId The ID of the widget instance to be edited.
 */
fun openSystemEditAction(appWidgetId: Int): Action =
    actionRunCallback<EditSystemWidgetCallback>(
        actionParametersOf(SystemAppWidgetIdKey to appWidgetId)
    )
