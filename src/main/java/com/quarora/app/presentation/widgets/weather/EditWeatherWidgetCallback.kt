/*
 * Handles the weather widget's edit tap by reading the widget id from the action parameters and
 * opening MainActivity with the edit action and that id under the standard app-widget id extra.
 */
package com.quarora.app.presentation.widgets.weather

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import com.quarora.app.presentation.main.MainActivity

class EditWeatherWidgetCallback : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        // A tap whose parameters carry no id does nothing.
        val appWidgetId = parameters[WeatherAppWidgetIdKey] ?: return
        context.startActivity(
            Intent(context, MainActivity::class.java).apply {
                action = ACTION_EDIT_WEATHER_WIDGET
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                // Starting an activity from a non-Activity context requires this flag.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        )
    }
}
