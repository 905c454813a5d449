/*
 * Suspending wrapper that passes the activity, as its context, to WidgetUpdateHelper's hard
 * reload.
 */
package com.quarora.app.presentation.main

import com.quarora.app.core.util.WidgetUpdateHelper

suspend fun reloadWidgetsForBattery(activity: MainActivity) {
    WidgetUpdateHelper.hardReloadInstalledWidgets(activity)
}
