/*
 * Saves a group-app widget's title, color, packages and names, then calls onSave. When isPending
 * is true, the data goes to a pending save keyed by the receiver name. Otherwise it is saved for
 * the given widget id, and that widget is redrawn with a Glance widget class chosen by app count
 * and receiver class. Any failure is logged and returns early.
 */
package com.quarora.app.presentation.main

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.glance.appwidget.AppWidgetId
import com.quarora.app.presentation.widgets.groupapp.Group2AppWidget
import com.quarora.app.presentation.widgets.groupapp.Group3AppWidget
import com.quarora.app.presentation.widgets.groupapp.Group4AppGridWidget
import com.quarora.app.presentation.widgets.groupapp.Group4AppGridWidgetReceiver
import com.quarora.app.presentation.widgets.groupapp.Group4AppWidget
import com.quarora.app.presentation.widgets.groupapp.Group6AppWidget
import com.quarora.app.presentation.widgets.groupapp.GroupAppController
import com.quarora.app.presentation.widgets.groupapp.GroupAppWidget

private suspend fun saveGroupApp(
    isPending: Boolean,
    appContext: Context,
    receiverName: String,
    packages: List<String>,
    names: List<String>,
    appWidgetId: Int,
    appCount: Int,
    widgetInfo: WidgetInfo,
    onSave: () -> Unit,
    groupName: MutableState<String>,
    groupColor: MutableState<String>,
) {
    if (isPending) {
        // savePending signals failure by returning false rather than throwing, so the result must
        // be checked here to keep onSave from running.
        val saved = GroupAppController.savePending(
            context = appContext,
            receiverName = receiverName,
            title = groupName.value,
            color = groupColor.value,
            packages = packages,
            names = names,
        )
        if (!saved) {
            Log.e("GroupAppConfig", "Pending Group App save failed for $receiverName")
            return
        }
    } else {
        try {
            // The instance save runs before the redraw; if it throws, no update is attempted and
            // onSave is skipped.
            GroupAppController.saveInstance(
                context = appContext,
                appWidgetId = appWidgetId,
                title = groupName.value,
                color = groupColor.value,
                packages = packages,
                names = names,
            )
        } catch (exception: Exception) {
            Log.e("GroupAppConfig", "Exact Group App update failed", exception)
            return
        }
        try {
            // Pick the widget type matching the number of apps in the group
            val widget: GroupAppWidget = when (appCount) {
                2 -> Group2AppWidget()
                3 -> Group3AppWidget()
                6 -> Group6AppWidget()
                else -> if (widgetInfo.receiverClass ==
                    Group4AppGridWidgetReceiver::class.java
                ) {
                    Group4AppGridWidget()
                } else {
                    Group4AppWidget()
                }
            }
            // The raw int id is wrapped in AppWidgetId so Glance updates just this widget
            // instance.
            widget.update(appContext, AppWidgetId(appWidgetId))
        } catch (exception: Exception) {
            Log.e("GroupAppConfig", "Exact Group App update failed", exception)
            return
        }
    }
    // Reached only when every step on the chosen path succeeded.
    onSave()
}
