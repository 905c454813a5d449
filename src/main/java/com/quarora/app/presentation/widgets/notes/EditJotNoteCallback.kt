/*
 * Runs when a note widget is tapped and opens MainActivity with the note edit action. The widget's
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

class EditJotNoteCallback : ActionCallback {
    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters
    ) {
        // A tap built without the widget id key does nothing.
        val appWidgetId = parameters[appWidgetIdKey] ?: return
        
        val intent = Intent(context, MainActivity::class.java).apply {
            action = ACTION_EDIT_JOT_NOTE
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // Starting an activity from a non-activity context requires this flag.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
