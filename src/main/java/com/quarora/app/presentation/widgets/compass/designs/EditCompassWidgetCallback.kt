/*
 * Handles a click on a compass widget by starting MainActivity with the edit action, passing the
 * widget id as the standard app widget id extra.
 */
package com.quarora.app.presentation.widgets.compass.designs

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import com.quarora.app.presentation.main.MainActivity

internal class EditCompassWidgetCallback : ActionCallback {
    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters,
    ) {
        // If the id parameter is missing, the click does nothing.
        val appWidgetId = parameters[compassAppWidgetIdKey] ?: return
        val intent =
            Intent(context, MainActivity::class.java).apply {
                action = ACTION_EDIT_COMPASS_WIDGET
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                // Starting an activity from a non-activity context requires a new task.
                addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK,
                )
            }
        context.startActivity(intent)
    }
}
