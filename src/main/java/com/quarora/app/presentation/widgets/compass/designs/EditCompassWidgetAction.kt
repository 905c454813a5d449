/*
 * Builds the click action that runs EditCompassWidgetCallback, with the widget's numeric id
 * attached as a parameter.
 */
package com.quarora.app.presentation.widgets.compass.designs

import androidx.glance.action.Action
import androidx.glance.action.ActionParameters
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.action.actionRunCallback

/**
 * The callback sets this string as the action of the intent it sends to MainActivity.
 */
internal const val ACTION_EDIT_COMPASS_WIDGET =
    "com.quarora.app.ACTION_EDIT_COMPASS_WIDGET"

/**
 * The callback reads the id back with this same key.
 */
internal val compassAppWidgetIdKey = ActionParameters.Key<Int>("compass_app_widget_id")

internal fun openCompassEditAction(appWidgetId: Int): Action =
    actionRunCallback<EditCompassWidgetCallback>(
        parameters =
            actionParametersOf(
                compassAppWidgetIdKey to appWidgetId,
            ),
    )
