package com.quarora.app.presentation.main

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import androidx.compose.runtime.Composable

/**
 * The app folder set-up: GroupAppConfigDialog edits the placed widget [appWidgetId] (saved and
 * redrawn by the dialog, then this leaves with RESULT_OK), or, from the catalog, keeps the folder
 * pending under the receiver's name and pins a new widget, which GroupAppPinnedReceiver fills.
 */
@Composable
internal fun MainActivity.GroupAppCustomizeHost(widgetInfo: WidgetInfo, appWidgetId: Int?, onBack: () -> Unit) {
    GroupAppConfigDialog(
        widgetInfo = widgetInfo,
        appWidgetId = appWidgetId ?: AppWidgetManager.INVALID_APPWIDGET_ID,
        isNewPlacement = false,
        onDismiss = onBack,
        onSave = {
            if (appWidgetId == null) {
                addWidgetToHomeScreen(widgetInfo.receiverClass, widgetInfo.displaySize)
            } else {
                // In the configure step the launcher keeps the new widget only on RESULT_OK
                // carrying its id.
                setResult(Activity.RESULT_OK, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId))
            }
            onBack()
        },
    )
}
