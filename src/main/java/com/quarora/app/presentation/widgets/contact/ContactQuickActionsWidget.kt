/*
 * Renders the single-contact quick actions widget, sized exactly to its host. Each draw loads the
 * config saved for this widget id. When that config has no name, the widget takes a pending config
 * left under the receiver's or the widget's class name and saves it under the id. It then passes
 * the name, initials, number and decoded photo to the content composable.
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

class ContactQuickActionsWidget : GlanceAppWidget() {

    override val sizeMode: SizeMode.Exact = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
        provideContent {
            // Read at every drawing, so an update after a save shows it while the session still runs.
            currentState<Preferences>()
            var config = ContactWidgetPrefs.load(context, appWidgetId)

            if (config.displayName.isBlank()) {
                // The receiver's class name is tried first, then this widget's own.
                val legacy = ContactWidgetPrefs.consumePending(
                    context,
                    ContactQuickActionsWidgetReceiver::class.java.name
                ) ?: ContactWidgetPrefs.consumePending(context, this::class.java.name)
                if (legacy != null) {
                    config = legacy
                    // Without a valid id, the pending config is used for this draw but not saved.
                    if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                        ContactWidgetPrefs.save(context, appWidgetId, config)
                    }
                }
            }

            // A missing path or an undecodable file leaves the photo null.
            val photo = config.photoPath
                ?.let { BitmapFactory.decodeFile(it) }
                ?.let { ImageProvider(it) }

            ContactQuickActionsWidgetContent(
                appWidgetId = appWidgetId,
                displayName = config.displayName,
                initials = config.initials.ifBlank { "S" },
                phoneNumber = config.phoneNumber.orEmpty(),
                photoProvider = photo
            )
        }
    }
}
