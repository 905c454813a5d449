/*
 * Redraws one battery widget, then hard-reloads installed widgets through WidgetUpdateHelper,
 * using a nullable context instead of the activity.
 */
package com.quarora.app.presentation.main

import android.content.Context
import androidx.glance.appwidget.AppWidgetId
import com.quarora.app.core.util.WidgetUpdateHelper
import com.quarora.app.presentation.widgets.system.battery.getBatteryWidgetInstance

suspend fun updateBatteryWidgetAndReload(
    widgetInfo: WidgetInfo,
    appContext: Context?,
    editing: Int,
) {
    val instance = getBatteryWidgetInstance(widgetInfo.receiverClass)
    // A null appContext throws NullPointerException here, before any update or reload runs.
    instance.update(appContext!!, AppWidgetId(editing))
    WidgetUpdateHelper.hardReloadInstalledWidgets(appContext!!)
}
