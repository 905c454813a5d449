/*
 * Picks the starting settings for the system widget editor and routes Apply either to the placed
 * widget or to the pending slot; the design number derived from the receiver class selects which
 * design's stored settings are read and written.
 */
package com.quarora.app.presentation.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import com.quarora.app.presentation.customize.SystemCustomizeScreen
import com.quarora.app.presentation.widgets.system.designs.SystemController
import com.quarora.app.presentation.widgets.system.designs.SystemCustomization
import com.quarora.app.presentation.widgets.system.designs.SystemCustomizationPrefs
import com.quarora.app.presentation.widgets.system.designs.getSystemDefaultAccentColor
import com.quarora.app.presentation.widgets.system.designs.getSystemDesignNumber
import kotlinx.coroutines.launch

/**
 * The system customize screen: edits the placed glass widget [appWidgetId] (saved, redrawn, then
 * finished), or, from the catalog, keeps the settings as the pending config the new widget adopts
 * and pins it.
 */
@Composable
internal fun MainActivity.SystemCustomizeHost(widgetInfo: WidgetInfo, appWidgetId: Int?, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    val design = getSystemDesignNumber(widgetInfo.receiverClass)
    // Computed once per appWidgetId; a catalog start falls back to the last saved settings for
    // this design, then to defaults carrying the design's own accent colour.
    val initial = remember(appWidgetId) {
        if (appWidgetId != null) SystemController.peek(this, appWidgetId, design)
        else SystemCustomizationPrefs.loadLast(this, design)
            ?: SystemCustomization.DEFAULT.copy(accentColorArgb = getSystemDefaultAccentColor(design))
    }
    SystemCustomizeScreen(
        design = design,
        widgetName = widgetInfo.name,
        initial = initial,
        widgetInfo = widgetInfo,
        onApply = { config ->
            if (appWidgetId != null) {
                // Stored first so the redraw launched next can read the new config.
                SystemController.set(this, appWidgetId, design, config)
                scope.launch { updateSystemWidgetAndFinish(widgetInfo, this@SystemCustomizeHost, appWidgetId) }
            } else {
                // Saved before the pin request so the pending config already exists when the new
                // widget is added.
                SystemCustomizationPrefs.savePending(this, config)
                addWidgetToHomeScreen(widgetInfo.receiverClass, widgetInfo.displaySize)
            }
        },
        onBack = onBack,
    )
}
