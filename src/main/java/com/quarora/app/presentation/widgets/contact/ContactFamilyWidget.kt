/*
 * Renders a Glance widget of contact entries for one app widget id, redrawing whenever its
 * preferences state changes. Each drawing loads the saved family grid config for the id. If the
 * first entry looks unconfigured, it falls back to a pending config keyed by class name and stores
 * it under the id. It then decodes the entries' photos and hands everything to
 * ContactFamilyWidgetContent.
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

class ContactFamilyWidget : GlanceAppWidget() {
    /**
     * Exact mode composes the content for the widget's actual size.
     */
    override val sizeMode: SizeMode.Exact = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val appWidgetManager = GlanceAppWidgetManager(context)
        // Keys the stored config; it may be INVALID_APPWIDGET_ID, which is checked before saving.
        val appWidgetId = appWidgetManager.getAppWidgetId(id)
        provideContent {
            // Read at every drawing, so an update after a save shows it while the session still runs.
            currentState<Preferences>()
            var config = ContactWidgetPrefs.loadFamilyGrid4(context, appWidgetId)
            // Nothing configured yet for this id: take the config stored before the widget was placed
            if (config.firstOrNull()?.displayName.isNullOrBlank() || config.firstOrNull()?.displayName == "Contact 1") {
                // The receiver's class name is tried first, then this widget's, so a config stored
                // under either key is found.
                val pending =
                    ContactWidgetPrefs.consumePendingFamilyGrid4(context, ContactFamilyWidgetReceiver::class.java.name)
                        ?: ContactWidgetPrefs.consumePendingFamilyGrid4(context, javaClass.name)
                if (pending != null) {
                    config = pending
                    // Without a valid id the pending config is shown but not persisted.
                    if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                        ContactWidgetPrefs.saveFamilyGrid4(context, appWidgetId, pending)
                    }
                }
            }
            // This holds one image per entry in the config's order, so indices line up; an entry
            // gets null when it has no path or the file fails to decode.
            val images = config.map { entry ->
                entry.photoPath
                    ?.let { path -> BitmapFactory.decodeFile(path)?.let(::ImageProvider) }
            }

            ContactFamilyWidgetContent(appWidgetId, config, images)
        }
    }
}
