package com.quarora.app.presentation.widgets.weather

import androidx.glance.action.Action
import androidx.glance.action.ActionParameters
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.action.actionRunCallback

// Acción de edición del widget del Clima: el tap lanza actionRunCallback<EditWeatherWidgetCallback>
// con el identificador del widget en ActionParameters; ese callback abre MainActivity con
// ACTION_EDIT_WEATHER_WIDGET + appWidgetId.

/** Intent-action con la que se abre MainActivity para editar el widget del Clima. */
const val ACTION_EDIT_WEATHER_WIDGET =
    "com.quarora.app.ACTION_EDIT_WEATHER_WIDGET"

/** ActionParameters.Key para transportar el identificador del widget hasta EditWeatherWidgetCallback. */
val WeatherAppWidgetIdKey = ActionParameters.Key<Int>("weather_app_widget_id")

/** Acción de tap que abre la personalización del widget del Clima identificado por [appWidgetId]. */
fun openWeatherEditAction(appWidgetId: Int): Action = actionRunCallback<EditWeatherWidgetCallback>(
    actionParametersOf(WeatherAppWidgetIdKey to appWidgetId),
)
