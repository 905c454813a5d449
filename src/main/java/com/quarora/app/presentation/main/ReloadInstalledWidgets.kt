/*
 * Hands this context to the widget update helper for a hard reload of installed widgets.
 */
package com.quarora.app.presentation.main

import android.content.Context
import com.quarora.app.core.util.WidgetUpdateHelper

internal suspend fun Context.reloadInstalledWidgets() {
    WidgetUpdateHelper.hardReloadInstalledWidgets(this)
}
