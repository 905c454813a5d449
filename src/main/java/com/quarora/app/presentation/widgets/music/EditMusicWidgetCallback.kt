/*
 * Handles the edit click by opening MainActivity with ACTION_EDIT_MUSIC_WIDGET and the widget id
 * as EXTRA_APPWIDGET_ID.
 */
package com.quarora.app.presentation.widgets.music

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import com.quarora.app.presentation.main.MainActivity

class EditMusicWidgetCallback : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        // Without the id parameter, the click does nothing.
        val appWidgetId = parameters[MusicAppWidgetIdKey] ?: return
        context.startActivity(
            Intent(context, MainActivity::class.java).apply {
                action = ACTION_EDIT_MUSIC_WIDGET
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            },
        )
    }
}
