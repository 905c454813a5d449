/*
 * Picks the weather design from the widget's receiver class and seeds the editor with a starting
 * customization. Apply then becomes either an update of a placed widget or a pin request for a new
 * one. The starting value is keyed on the widget id and the design, so it is read again only when
 * one of them changes, not on every recomposition.
 */
package com.quarora.app.presentation.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import com.quarora.app.presentation.customize.WeatherCustomizeScreen
import com.quarora.app.presentation.widgets.weather.WeatherController
import com.quarora.app.presentation.widgets.weather.WeatherCustomization
import com.quarora.app.presentation.widgets.weather.WeatherCustomizationPrefs
import com.quarora.app.presentation.widgets.weather.getWeatherDesignNumber
import kotlinx.coroutines.launch

/**
 * The weather customize screen. Editing a placed widget ([appWidgetId]) saves it, redraws it and
 * finishes; from the catalog the choice waits as the pending weather customization for the widget
 * that is pinned.
 */
@Composable
internal fun MainActivity.WeatherCustomizeHost(widgetInfo: WidgetInfo, appWidgetId: Int?, onBack: () -> Unit) {
    val design = getWeatherDesignNumber(widgetInfo.receiverClass)
    val initial = remember(appWidgetId, design) {
        // A placed widget starts from what WeatherController.peek returns for its id and design.
        // From the catalog, the editor starts from the last choice saved for this design, or
        // DEFAULT when none was saved.
        if (appWidgetId != null) WeatherController.peek(this, appWidgetId, design)
        else WeatherCustomizationPrefs.loadLast(this, design) ?: WeatherCustomization.DEFAULT
    }
    val scope = rememberCoroutineScope()
    WeatherCustomizeScreen(
        design = design,
        widgetName = widgetInfo.name,
        initial = initial,
        widgetInfo = widgetInfo,
        onApply = { config ->
            if (appWidgetId != null) {
                // set runs synchronously, before the redraw coroutine starts. The scope comes from
                // rememberCoroutineScope, so it is cancelled if this composable leaves the
                // composition.
                WeatherController.set(this, appWidgetId, design, config)
                scope.launch { updateWeatherWidgetAndFinish(widgetInfo, this@WeatherCustomizeHost, appWidgetId) }
            } else {
                // The pending config is written before the pin request, so it is already stored
                // when the pinned widget looks for it.
                WeatherCustomizationPrefs.savePending(this, config)
                addWidgetToHomeScreen(widgetInfo.receiverClass, widgetInfo.displaySize)
            }
        },
        onBack = onBack,
    )
}
