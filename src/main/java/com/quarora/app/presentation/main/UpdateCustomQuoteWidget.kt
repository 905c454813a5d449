/*
 * Redraws the custom quote widget for the given id; only when the OS started the placement does it
 * return that id as an OK result and close the activity.
 */
package com.quarora.app.presentation.main

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import androidx.glance.appwidget.AppWidgetId
import com.quarora.app.presentation.widgets.quotes.CustomQuoteWidget

internal suspend fun updateCustomQuoteWidget(
    isOsPlacement: Boolean,
    activity: MainActivity,
    currentWidgetId: Int
) {
    // A failed update is ignored; the placement result is still delivered.
    runCatching { CustomQuoteWidget().update(activity, AppWidgetId(currentWidgetId)) }
    // Otherwise no result is set and the activity stays open.
    if (isOsPlacement) {
        activity.setResult(
            Activity.RESULT_OK,
            Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, currentWidgetId)
        )
        activity.finish()
    }
}
