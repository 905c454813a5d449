package com.quarora.app.presentation.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import com.quarora.app.presentation.customize.CompassCustomizeScreen
import com.quarora.app.presentation.widgets.compass.CompassCustomization
import com.quarora.app.presentation.widgets.compass.CompassCustomizationController
import com.quarora.app.presentation.widgets.compass.CompassCustomizationPrefs
import com.quarora.app.presentation.widgets.compass.getCompassDesignNumber
import kotlinx.coroutines.launch

/**
 * The compass editor. For a placed widget (appWidgetId) Apply saves its settings, redraws it and
 * finishes; from the catalog (null) the settings wait as the pending config the new widget adopts,
 * and the widget is pinned.
 */
@Composable
internal fun MainActivity.CompassCustomizeHost(widgetInfo: WidgetInfo, appWidgetId: Int?, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    val design = widgetInfo.receiverClass.getCompassDesignNumber()
    // Keyed on design and id, so switching to another widget reloads its settings. From the
    // catalog it starts from the last settings used for this design, else DEFAULT.
    val initial = remember(design, appWidgetId) {
        if (appWidgetId != null) CompassCustomizationController.peek(this, appWidgetId, design)
        else CompassCustomizationPrefs.loadLast(this, design) ?: CompassCustomization.DEFAULT
    }
    CompassCustomizeScreen(design, widgetInfo.name, initial, widgetInfo, onApply = { config ->
        if (appWidgetId == null) {
            // The pending config is written before pinning, so it is already there when the new
            // widget adopts it.
            CompassCustomizationPrefs.savePending(this, config)
            addWidgetToHomeScreen(widgetInfo.receiverClass, widgetInfo.displaySize)
        } else {
            // Saved before the redraw is launched, so the redraw reads the new settings.
            CompassCustomizationController.set(this, appWidgetId, design, config)
            scope.launch {
                updateCompassWidget(widgetInfo, this@CompassCustomizeHost, appWidgetId)
            }
        }
    }, onBack = onBack)
}
