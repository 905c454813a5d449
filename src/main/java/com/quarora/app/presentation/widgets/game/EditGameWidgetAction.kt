/*
 * Builds a Glance click action that runs EditGameWidgetCallback, carrying the app widget id under
 * GameAppWidgetIdKey so the callback can read it back.
 */
package com.quarora.app.presentation.widgets.game

import androidx.glance.action.Action
import androidx.glance.action.ActionParameters
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.action.actionRunCallback

val GameAppWidgetIdKey = ActionParameters.Key<Int>("game_app_widget_id")

fun openGameEditAction(appWidgetId: Int): Action =
    actionRunCallback<EditGameWidgetCallback>(
        actionParametersOf(GameAppWidgetIdKey to appWidgetId)
    )
