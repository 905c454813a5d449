/*
 * Shows the battery editor. The design number taken from the receiver class is passed to every
 * settings read and write. A placed widget starts from BatteryController.peek, and Apply stores
 * the result with set, then redraws, reloads and finishes. From the catalog, editing starts from
 * that design's last prefs or DEFAULT, and Apply saves a pending config and asks for the pin.
 */
package com.quarora.app.presentation.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import com.quarora.app.presentation.customize.BatteryCustomizeScreen
import com.quarora.app.presentation.widgets.system.battery.BatteryController
import com.quarora.app.presentation.widgets.system.battery.BatteryCustomization
import com.quarora.app.presentation.widgets.system.battery.BatteryCustomizationPrefs
import com.quarora.app.presentation.widgets.system.battery.getBatteryDesignNumber
import kotlinx.coroutines.launch

/**
 * The battery customize screen: edits the placed widget [appWidgetId] (saved, redrawn with every
 * installed widget reloaded, then finished), or, from the catalog, keeps the settings as the
 * pending config the new widget adopts and pins it.
 */
@Composable
internal fun MainActivity.BatteryCustomizeHost(widgetInfo: WidgetInfo, appWidgetId: Int?, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    val design = getBatteryDesignNumber(widgetInfo.receiverClass)
    // Only appWidgetId is a key, not design, so the starting config stays as it was first read for
    // this id.
    val initial = remember(appWidgetId) {
        if (appWidgetId != null) BatteryController.peek(this, appWidgetId, design)
        else BatteryCustomizationPrefs.loadLast(this, design) ?: BatteryCustomization.DEFAULT
    }
    BatteryCustomizeScreen(
        design = design,
        widgetName = widgetInfo.name,
        initial = initial,
        widgetInfo = widgetInfo,
        onApply = { config ->
            if (appWidgetId != null) {
                BatteryController.set(this, appWidgetId, design, config)
                // Both calls run in order in one coroutine, so finishing waits until the update
                // and reload have returned.
                scope.launch {
                    updateBatteryWidgetAndReload(widgetInfo, applicationContext, appWidgetId)
                    finishBatteryCustomization(appWidgetId)
                }
            } else {
                BatteryCustomizationPrefs.savePending(this, config)
                addWidgetToHomeScreen(widgetInfo.receiverClass, widgetInfo.displaySize)
            }
        },
        onBack = onBack,
    )
}
