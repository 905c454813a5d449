package com.quarora.app.presentation.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import com.quarora.app.presentation.customize.WorldClockCustomizeScreen
import com.quarora.app.presentation.widgets.worldclock.WorldClockController
import com.quarora.app.presentation.widgets.worldclock.WorldClockCustomizationPrefs
import com.quarora.app.presentation.widgets.worldclock.WorldClockLocationPrefs
import com.quarora.app.presentation.widgets.worldclock.getWorldClockDefaultAccentColor
import com.quarora.app.presentation.widgets.worldclock.getWorldClockDesignNumber
import kotlinx.coroutines.launch

/**
 * The world clock editor. For a placed widget (appWidgetId) Apply saves its cities and settings,
 * redraws it and finishes; from the catalog (null) both wait as the pending entries the new widget
 * adopts, and the widget is pinned.
 */
@Composable
internal fun MainActivity.WorldClockCustomizeHost(widgetInfo: WidgetInfo, appWidgetId: Int?, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    val receiverClass = widgetInfo.receiverClass
    val design = receiverClass.getWorldClockDesignNumber()
    // Cities are keyed on the widget id only. From the catalog they start from the shared
    // defaults.
    val initialCities = remember(appWidgetId) {
        if (appWidgetId != null) WorldClockLocationPrefs.load(this, appWidgetId) else WorldClockLocationPrefs.defaults
    }
    // Also keyed on the receiver class, since both the design number and the default accent come
    // from it.
    val initial = remember(receiverClass, appWidgetId) {
        val saved = if (appWidgetId != null) WorldClockController.get(this, appWidgetId, design)
            else WorldClockCustomizationPrefs.loadLast(this, design)
        // A colour variant with the white default starts from its own colour.
        if (saved.accentColorArgb == -1) saved.copy(accentColorArgb = getWorldClockDefaultAccentColor(receiverClass)) else saved
    }
    WorldClockCustomizeScreen(receiverClass, widgetInfo.name, initialCities, initial, onApply = { cities, config ->
        if (appWidgetId == null) {
            // Cities are kept under the receiver class name and settings under the design. Both
            // are written before the pin request, so they exist when the widget is placed.
            WorldClockLocationPrefs.savePending(this, receiverClass.name, cities)
            WorldClockCustomizationPrefs.savePending(this, design, config)
            addWidgetToHomeScreen(receiverClass, widgetInfo.displaySize)
        } else {
            // Cities are written synchronously; the settings go to the coroutine with the widget
            // id.
            WorldClockLocationPrefs.save(this, appWidgetId, cities)
            scope.launch {
                setUpWorldClockCustomization(appWidgetId, config, design, widgetInfo)
            }
        }
    }, onBack = onBack)
}
