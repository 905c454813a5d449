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

/**
 * Base of the two-contact widgets; [action] decides what a tap on either half does.
 */
open class ContactPairWidget(
    private val action: ContactWidgetAction
) : GlanceAppWidget() {
    /**
     * In exact mode, the content is composed for the widget's actual size.
     */
    override val sizeMode: SizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // The id can be INVALID_APPWIDGET_ID. The save below skips that case.
        val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
        provideContent {
            // Read at every drawing, so an update after a save shows it while the session still runs.
            currentState<Preferences>()
            // The stored pair is the default. A pending pair replaces it only while this id has no
            // pair config.
            var pair = ContactWidgetPrefs.loadPair(context, appWidgetId)
            if (!ContactWidgetPrefs.hasPairConfig(context, appWidgetId)) {
                // The widget class names don't end in "Widget", so the receiver is named explicitly.
                val receiverName = when (this) {
                    is DirectCallPairWidgetClass -> DirectCallPairWidgetReceiver::class.java.name
                    else -> ContactPairWidgetReceiver::class.java.name
                }
                // The receiver's name is tried first, then this class's name.
                val pending = ContactWidgetPrefs.consumePendingPair(context, receiverName)
                    ?: ContactWidgetPrefs.consumePendingPair(context, javaClass.name)
                if (pending != null) {
                    pair = pending
                    // Without a valid id, the pending pair is shown this time but not stored.
                    if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                        ContactWidgetPrefs.savePair(context, appWidgetId, pending.first, pending.second)
                    }
                }
            }
            // A path that fails to decode gives no photo, the same as having no path.
            val leftPhoto = pair.first.photoPath?.let { BitmapFactory.decodeFile(it) }?.let { ImageProvider(it) }
            val rightPhoto = pair.second.photoPath?.let { BitmapFactory.decodeFile(it) }?.let { ImageProvider(it) }

            ContactPairWidgetContent(action, appWidgetId, pair.first, pair.second, leftPhoto, rightPhoto)
        }
    }
}
