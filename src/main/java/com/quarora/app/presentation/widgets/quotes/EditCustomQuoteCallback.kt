/*
 * Handles a tap on the widget by launching MainActivity with ACTION_EDIT_CUSTOM_QUOTE and the
 * widget's appWidgetId as an extra; taps whose parameters lack AppWidgetIdKey do nothing.
 */
package com.quarora.app.presentation.widgets.quotes

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import com.quarora.app.presentation.main.MainActivity

/**
 * Opens the app's custom quote editor for the tapped widget's appWidgetId.
 */
class EditCustomQuoteCallback : ActionCallback {
    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters
    ) {
        val appWidgetId = parameters[AppWidgetIdKey] ?: return

        val intent = Intent(context, MainActivity::class.java).apply {
            action = ACTION_EDIT_CUSTOM_QUOTE
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // Needed because the activity is started from a non-activity context, outside any
            // existing task.
            addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
