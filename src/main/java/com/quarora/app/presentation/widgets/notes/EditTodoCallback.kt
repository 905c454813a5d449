/*
 * Runs when a to-do widget is tapped and opens MainActivity with a to-do edit action. The widget's
 * platform id goes in the standard app widget id extra.
 */
package com.quarora.app.presentation.widgets.notes

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent

import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback

import com.quarora.app.presentation.main.MainActivity

class EditTodoCallback : ActionCallback {
    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters
    ) {
        // Returns without opening anything when the parameters lack the id key.
        val appWidgetId = parameters[appWidgetIdKey] ?: return
        
        val intent = Intent(context, MainActivity::class.java).apply {
            // The action string is written inline here, while the note callback uses the shared
            // constant.
            action = "com.quarora.app.ACTION_EDIT_TODO_LIST"
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
