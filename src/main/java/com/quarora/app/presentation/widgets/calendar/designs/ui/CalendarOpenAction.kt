/*
 * Builds Glance click actions that run callback classes: one opens a calendar app, the other
 * carries the widget id under CalendarAppWidgetIdKey so EditCalendarWidgetCallback can open that
 * widget's settings.
 */
package com.quarora.app.presentation.widgets.calendar.designs.ui

import androidx.glance.action.Action
import androidx.glance.action.ActionParameters
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.action.actionRunCallback

/**
 * Intent action that EditCalendarWidgetCallback sets when it starts MainActivity.
 */
internal const val ACTION_EDIT_CALENDAR_WIDGET = "com.quarora.app.ACTION_EDIT_CALENDAR_WIDGET"
internal val CalendarAppWidgetIdKey = ActionParameters.Key<Int>("calendar_app_widget_id")

internal fun openCalendarAction(): Action = actionRunCallback<OpenCalendarCallback>()

internal fun openCalendarEditAction(appWidgetId: Int): Action =
    actionRunCallback<EditCalendarWidgetCallback>(
        actionParametersOf(CalendarAppWidgetIdKey to appWidgetId),
    )
