/*
 * Builds the Glance click action that runs OpenAlarmCallback with an empty parameter set.
 */
package com.quarora.app.presentation.widgets.time.alarm.ui

import androidx.glance.action.Action
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.action.actionRunCallback

fun openAlarmAction(): Action = actionRunCallback<OpenAlarmCallback>(
    actionParametersOf()
)
