/*
 * Connects the game size screen to storage in two ways. A placed widget's size is saved through
 * GameController and redrawn by updateGameWidgetAndFinish. A catalog choice is saved as pending,
 * and the receiver is pinned on the home screen.
 */
package com.quarora.app.presentation.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import com.quarora.app.presentation.customize.GameCustomizeScreen
import com.quarora.app.presentation.widgets.game.GameController
import com.quarora.app.presentation.widgets.game.GameCustomization
import com.quarora.app.presentation.widgets.game.GameCustomizationPrefs
import com.quarora.app.presentation.widgets.game.getGameDesignNumber
import kotlinx.coroutines.launch

/**
 * The game size screen: edits the placed widget [appWidgetId] (saved, redrawn, then finished), or,
 * from the catalog, keeps the size as pending for the widget it pins.
 */
@Composable
internal fun MainActivity.GameCustomizeHost(widgetInfo: WidgetInfo, appWidgetId: Int?, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    val design = getGameDesignNumber(widgetInfo.receiverClass)
    // For a placed widget, this is its stored size. From the catalog, it is the last size used for
    // this design, or GameCustomization.DEFAULT when none was saved.
    val initial = remember(appWidgetId) {
        if (appWidgetId != null) GameController.peek(this, appWidgetId, design)
        else GameCustomizationPrefs.loadLast(this, design) ?: GameCustomization.DEFAULT
    }
    GameCustomizeScreen(
        widgetName = widgetInfo.name,
        receiverClass = widgetInfo.receiverClass,
        initial = initial,
        onApply = { config ->
            if (appWidgetId != null) {
                GameController.set(this, appWidgetId, design, config)
                // Runs in a coroutine because the redraw suspends. The size has already been
                // stored by the line above.
                scope.launch { updateGameWidgetAndFinish(widgetInfo, this@GameCustomizeHost, appWidgetId) }
            } else {
                GameCustomizationPrefs.savePending(this, config)
                addWidgetToHomeScreen(widgetInfo.receiverClass, widgetInfo.displaySize)
            }
        },
        onBack = onBack,
    )
}
