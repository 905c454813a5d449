/*
 * Holds a composable lambda that only renders WidgetErrorPlaceholder, created once and shared.
 */
package com.quarora.app.presentation.widgets.system.battery.designs

import androidx.glance.action.Action
import androidx.glance.action.ActionParameters
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.action.actionRunCallback

/**
 * The key name and Int type must match wherever this parameter is read back.
 */
val BatteryAppWidgetIdKey = ActionParameters.Key<Int>("battery_app_widget_id")

/**
 * Builds a Glance action that runs EditBatteryWidgetCallback, passing the given widget id under
 * BatteryAppWidgetIdKey as its only parameter.
 */
internal fun openBatteryEditAction(appWidgetId: Int): Action =
    actionRunCallback<EditBatteryWidgetCallback>(
        actionParametersOf(BatteryAppWidgetIdKey to appWidgetId)
    )
