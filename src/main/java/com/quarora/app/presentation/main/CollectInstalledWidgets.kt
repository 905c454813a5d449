package com.quarora.app.presentation.main

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Verzamelt de widgets uit de catalogus die momenteel geïnstalleerd zijn. */
internal suspend fun collectInstalledWidgets(context: Context): List<WidgetInfo> =
    widgetCatalog.filter { it.isCurrentlyInstalled(context) }

/** True when the launcher holds at least one widget of this entry's receiver or its size variants. */
internal fun WidgetInfo.isCurrentlyInstalled(context: Context): Boolean {
    val manager = AppWidgetManager.getInstance(context)
    return setOf(receiverClass, smallVariant, largeVariant).any { manager.getAppWidgetIds(ComponentName(context, it)).isNotEmpty() }
}

/** Re-reads the placed widgets off the main thread into [installedWidgets]. */
internal fun syncInstalledWidgets(scope: CoroutineScope, context: Context, installedWidgets: MutableState<List<WidgetInfo>>) {
    scope.launch { installedWidgets.value = withContext(Dispatchers.IO) { collectInstalledWidgets(context) } }
}
