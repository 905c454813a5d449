/*
 * Builds one placed widget's content. It maps the Glance id to the platform widget id and loads
 * that widget's saved config. If the config has no name, it takes a pending config and saves it
 * under the id. It then decodes the photo and passes everything, with the subclass's fixed action,
 * to ContactWidgetContent.
 */
package com.quarora.app.presentation.widgets.contact

import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.BitmapFactory
import androidx.datastore.preferences.core.Preferences
import androidx.glance.GlanceId
import androidx.glance.ImageProvider
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import androidx.glance.currentState

abstract class ContactWidget(
    private val action: ContactWidgetAction
) : GlanceAppWidget() {
    /**
     * Exact mode provides content for each size the widget reports, not for a fixed set.
     */
    override val sizeMode: SizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val appWidgetManager = GlanceAppWidgetManager(context)
        val widgetId = appWidgetManager.getAppWidgetId(id)
        provideContent {
            // Read at every drawing, so an update after a save shows it while the session still runs.
            currentState<Preferences>()
            var config = ContactWidgetPrefs.load(context, widgetId)
            if (config.displayName.isBlank()) {
                // No saved config yet: pick up one left pending under the receiver or widget class name.
                val componentName = "${javaClass.name}Receiver"
                val pending = ContactWidgetPrefs.consumePending(context, componentName)
                    ?: ContactWidgetPrefs.consumePending(context, javaClass.name)
                if (pending != null) {
                    config = pending
                    // Saving under an invalid id would reach no placed widget, so the pending
                    // config then serves only this drawing.
                    if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                        ContactWidgetPrefs.save(context, widgetId, pending)
                    }
                }
            }
            // decodeFile returns null for a missing or unreadable file, so photoProvider is then
            // null.
            val photoBitmap = config.photoPath?.let { path ->
                BitmapFactory.decodeFile(path)
            }
            val avatarImage = photoBitmap?.let { ImageProvider(it) }

            ContactWidgetContent(
                action = action,
                appWidgetId = widgetId,
                displayName = config.displayName,
                initials = config.initials.ifBlank { "JD" },
                photoProvider = avatarImage
            )
        }
    }
}
