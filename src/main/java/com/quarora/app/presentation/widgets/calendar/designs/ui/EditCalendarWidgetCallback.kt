/*
 * Handles taps on a calendar widget by reading the widget id from the action parameters. A valid
 * id launches MainActivity in edit mode for that widget. The -1 sentinel delegates to
 * OpenCalendarCallback instead.
 */
package com.quarora.app.presentation.widgets.calendar.designs.ui

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent

import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback

import com.quarora.app.presentation.main.MainActivity

class EditCalendarWidgetCallback : ActionCallback {
    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters,
    ) {
        // A missing parameter ends the action without doing anything.
        val appWidgetId = parameters[CalendarAppWidgetIdKey]
        if (appWidgetId == null) {
            return
        }
        // -1 is the id CalDesign9Content uses when the glance id is not an app widget id.
        if (appWidgetId == -1) {
            OpenCalendarCallback().onAction(context, glanceId, parameters)
            return
        }
        val intent = Intent(context, MainActivity::class.java).apply {
            action = ACTION_EDIT_CALENDAR_WIDGET
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // A new-task flag is required because the callback starts the activity from a
            // non-activity context.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
