/*
 * Builds a Glance click action that runs OpenBatterySettingsCallback with no parameters.
 */
package com.quarora.app.presentation.widgets.system.battery.designs.ui

import androidx.glance.action.Action
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.action.actionRunCallback

fun openBatterySettingsAction(): Action = actionRunCallback<OpenBatterySettingsCallback>(
    actionParametersOf()
)
