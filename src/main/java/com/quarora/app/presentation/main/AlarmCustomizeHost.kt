/*
 * Shows the alarm clock editor in one of two modes, chosen by whether appWidgetId is null. With an
 * id, editing starts from AlarmClockController.peek, and Apply stores the result with set before
 * launching the update-and-finish coroutine. Without an id, editing starts from the last saved
 * prefs or DEFAULT, and Apply saves the result as pending and then asks for the pin.
 */
package com.quarora.app.presentation.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import com.quarora.app.presentation.customize.AlarmClockCustomizeScreen
import com.quarora.app.presentation.widgets.time.alarm.AlarmClockController
import com.quarora.app.presentation.widgets.time.alarm.AlarmClockCustomization
import com.quarora.app.presentation.widgets.time.alarm.AlarmClockCustomizationPrefs
import com.quarora.app.presentation.widgets.time.alarm.ui.getAlarmDesignNumber
import kotlinx.coroutines.launch

/**
 * The alarm clock customize screen: edits the placed widget [appWidgetId] (saved, redrawn, then
 * finished), or, from the catalog, keeps the settings as the pending config the new widget adopts
 * and pins it.
 */
@Composable
internal fun MainActivity.AlarmCustomizeHost(widgetInfo: WidgetInfo, appWidgetId: Int?, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    // This is keyed on appWidgetId alone, so the starting config is read once per id and not again
    // when only widgetInfo changes.
    val initial = remember(appWidgetId) {
        if (appWidgetId != null) AlarmClockController.peek(this, appWidgetId)
        else AlarmClockCustomizationPrefs.loadLast(this) ?: AlarmClockCustomization.DEFAULT
    }
    AlarmClockCustomizeScreen(
        design = getAlarmDesignNumber(widgetInfo.receiverClass),
        widgetName = widgetInfo.name,
        initial = initial,
        widgetInfo = widgetInfo,
        onApply = { config ->
            if (appWidgetId != null) {
                AlarmClockController.set(this, appWidgetId, config)
                // Inside launch, a plain this is the CoroutineScope, so the activity is passed by
                // its label.
                scope.launch { updateAlarmWidgetAndFinish(widgetInfo, this@AlarmCustomizeHost, appWidgetId) }
            } else {
                AlarmClockCustomizationPrefs.savePending(this, config)
                addWidgetToHomeScreen(widgetInfo.receiverClass, widgetInfo.displaySize)
            }
        },
        onBack = onBack,
    )
}
