/*
 * Connects the digital clock customize screen to storage. It works out the starting accent colour
 * and background setting for a design. On Apply, it either stores them for a placed widget and
 * redraws that widget, or keeps them as pending and asks the launcher to pin the chosen receiver.
 * The design number comes from the receiver class and is passed to the screen, the controller and
 * the prefs lookups.
 */
package com.quarora.app.presentation.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import com.quarora.app.presentation.customize.DigitalClockCustomizeScreen
import com.quarora.app.presentation.widgets.digitalclock.DigitalClockController
import com.quarora.app.presentation.widgets.digitalclock.DigitalClockCustomization
import com.quarora.app.presentation.widgets.digitalclock.DigitalClockCustomizationPrefs
import com.quarora.app.presentation.widgets.digitalclock.designs.getDigitalClockDesignNumber
import com.quarora.app.presentation.widgets.digitalclock.getDefaultDigitalClockAccentColor
import com.quarora.app.presentation.widgets.digitalclock.getDefaultDigitalClockBackgroundEnabled
import kotlinx.coroutines.launch

/**
 * The digital clock customize screen: edits the placed widget [appWidgetId] (saved, redrawn, then
 * finished), or, from the catalog, keeps the settings as pending for the widget it pins.
 */
@Composable
internal fun MainActivity.DigitalClockCustomizeHost(widgetInfo: WidgetInfo, appWidgetId: Int?, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    val design = getDigitalClockDesignNumber(widgetInfo.receiverClass)
    // Starting values are the placed widget's saved settings. Failing that, the last settings used
    // for this design. Failing that, the design's default accent colour and background flag.
    val initial = remember(appWidgetId) {
        if (appWidgetId != null) DigitalClockController.peek(this, appWidgetId, design)
        else DigitalClockCustomizationPrefs.loadLast(this, design)
            ?: DigitalClockCustomization(getDefaultDigitalClockAccentColor(design), getDefaultDigitalClockBackgroundEnabled(design))
    }
    DigitalClockCustomizeScreen(
        design = design,
        widgetName = widgetInfo.name,
        initial = initial,
        onApply = { config ->
            if (appWidgetId != null) {
                DigitalClockController.set(this, appWidgetId, design, config)
                // The controller write above finishes before this redraw is launched on the
                // composition's coroutine scope.
                scope.launch { updateDigitalClockWidget(widgetInfo, this@DigitalClockCustomizeHost, appWidgetId) }
            } else {
                DigitalClockCustomizationPrefs.savePending(this, config)
                // Only the pending settings carry the choice here. The pin request itself passes
                // just the receiver class and display size.
                addWidgetToHomeScreen(widgetInfo.receiverClass, widgetInfo.displaySize)
            }
        },
        onBack = onBack,
    )
}
