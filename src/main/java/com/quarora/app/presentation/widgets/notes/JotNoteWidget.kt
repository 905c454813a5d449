/*
 * A Glance widget that shows one note. It maps the Glance id to the platform app widget id, then
 * renders JotNoteContent with the config JotNoteController returns for that id. It also defines
 * the edit action name and the parameter key the edit callbacks read the id from.
 */
package com.quarora.app.presentation.widgets.notes

import android.content.Context

import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent

import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.presentation.widgets.notes.ui.JotNoteContent

const val ACTION_EDIT_JOT_NOTE = "com.quarora.app.ACTION_EDIT_JOT_NOTE"
val appWidgetIdKey = ActionParameters.Key<Int>("notes_app_widget_id")

class JotNoteWidget : GlanceAppWidget() {
    override val sizeMode: SizeMode.Responsive = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val appWidgetId = try {
            GlanceAppWidgetManager(context).getAppWidgetId(id)
        } catch (e: Exception) {
            // If the lookup fails, the id falls back to 0, so the controller loads and caches the
            // config under key 0.
            0
        }

        provideContent {
            JotNoteContent(JotNoteController.get(context, appWidgetId), appWidgetId)
        }
    }
}
