package com.quarora.app.presentation.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import com.quarora.app.presentation.customize.LiteraryClockCustomizeScreen
import com.quarora.app.presentation.widgets.literary.LiteraryClockController
import com.quarora.app.presentation.widgets.literary.LiteraryClockCustomization
import com.quarora.app.presentation.widgets.literary.LiteraryClockCustomizationPrefs
import kotlinx.coroutines.launch

/**
 * Editing a placed word clock saves its customization, redraws it and finishes; from the catalog
 * the choice is kept as the pending customization that the new widget adopts, then it is pinned.
 */
@Composable
internal fun MainActivity.LiteraryCustomizeHost(widgetInfo: WidgetInfo, appWidgetId: Int?, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    // Read once per widget id. A placed clock starts from its stored customization; a new one
    // starts from the last used, or the default when there is none.
    val initial = remember(appWidgetId) {
        if (appWidgetId != null) LiteraryClockController.peek(this, appWidgetId)
        else LiteraryClockCustomizationPrefs.loadLast(this) ?: LiteraryClockCustomization.DEFAULT
    }
    LiteraryClockCustomizeScreen(
        widgetInfo = widgetInfo,
        initial = initial,
        onApply = { config ->
            if (appWidgetId != null) {
                // Stored before the redraw is launched, so the update renders the new config.
                LiteraryClockController.set(this, appWidgetId, config)
                scope.launch { updateLiteraryWidgetAndFinish(widgetInfo, this@LiteraryCustomizeHost, appWidgetId) }
            } else {
                // Saved before pinning, so the widget the launcher creates finds it as pending.
                LiteraryClockCustomizationPrefs.savePending(this, config)
                addWidgetToHomeScreen(widgetInfo.receiverClass, widgetInfo.displaySize)
            }
        },
        onBack = onBack,
    )
}
