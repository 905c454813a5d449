/*
 * Shows the analog clock editor, with the mode chosen by whether appWidgetId is null. A placed
 * widget starts from AnalogDesign1Controller.peek; otherwise editing starts from the last saved
 * prefs or DEFAULT. The design number given to the screen is derived from the receiver class.
 */
package com.quarora.app.presentation.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import com.quarora.app.presentation.customize.AnalogDesign1CustomizeScreen
import com.quarora.app.presentation.widgets.analogclock.AnalogDesign1Controller
import com.quarora.app.presentation.widgets.analogclock.AnalogDesign1Customization
import com.quarora.app.presentation.widgets.analogclock.AnalogDesign1CustomizationPrefs
import com.quarora.app.presentation.widgets.analogclock.designs.getAnalogDesignNumber
import kotlinx.coroutines.launch

/**
 * The analog clock customize screen: edits the placed widget [appWidgetId] (saved, redrawn, then
 * finished), or, from the catalog, keeps the settings as pending for the widget it pins.
 */
@Composable
internal fun MainActivity.AnalogCustomizeHost(widgetInfo: WidgetInfo, appWidgetId: Int?, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    // This is keyed on appWidgetId only, so a recomposition does not read the stored config again.
    val initial = remember(appWidgetId) {
        if (appWidgetId != null) AnalogDesign1Controller.peek(this, appWidgetId)
        else AnalogDesign1CustomizationPrefs.loadLast(this) ?: AnalogDesign1Customization.DEFAULT
    }
    AnalogDesign1CustomizeScreen(
        design = getAnalogDesignNumber(widgetInfo.receiverClass),
        widgetName = widgetInfo.name,
        initial = initial,
        onApply = { config ->
            if (appWidgetId != null) {
                AnalogDesign1Controller.set(this, appWidgetId, config)
                // set has already run, so the config is stored before this redraw starts.
                scope.launch { updateAnalogWidget(widgetInfo, appWidgetId) }
            } else {
                // The pending config is saved before the pin request is made.
                AnalogDesign1CustomizationPrefs.savePending(this, config)
                addWidgetToHomeScreen(widgetInfo.receiverClass, widgetInfo.displaySize)
            }
        },
        onBack = onBack,
    )
}
