package com.quarora.app.presentation.widgets.system.designs

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import com.quarora.app.presentation.main.MainActivity

/**
 * An [ActionCallback] that starts the MainActivity with the correct intent to enter
 * edit mode for the corresponding system widget instance.
 */
class EditSystemWidgetCallback : ActionCallback {
    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters,
    ) {
        // Without a widget ID there is no instance to edit, so the click is silently ignored.
        val appWidgetId = parameters[SystemAppWidgetIdKey] ?: return

        val intent = Intent(context, MainActivity::class.java).apply {
            action = ACTION_EDIT_SYSTEM_WIDGET
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // Starting an activity from a context that is not an Activity requires a new task.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
