package com.quarora.app.presentation.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import com.quarora.app.presentation.customize.MusicCustomizeScreen
import com.quarora.app.presentation.widgets.music.MusicController
import com.quarora.app.presentation.widgets.music.MusicCustomization
import com.quarora.app.presentation.widgets.music.MusicCustomizationPrefs
import com.quarora.app.presentation.widgets.music.getMusicDesignNumber
import kotlinx.coroutines.launch

/**
 * Editing a placed music widget saves its customization, redraws it and finishes; from the catalog
 * the choice is kept as the pending customization that the new widget adopts, then it is pinned.
 */
@Composable
internal fun MainActivity.MusicCustomizeHost(widgetInfo: WidgetInfo, appWidgetId: Int?, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    // The design number comes from the receiver class and scopes both the stored and the last-used
    // customization.
    val design = getMusicDesignNumber(widgetInfo.receiverClass)
    val initial = remember(appWidgetId) {
        // Read once per widget id. A new widget starts from the last used for this design, or the
        // default.
        if (appWidgetId != null) MusicController.peek(this, appWidgetId, design)
        else MusicCustomizationPrefs.loadLast(this, design) ?: MusicCustomization.DEFAULT
    }
    MusicCustomizeScreen(
        widgetInfo = widgetInfo,
        initial = initial,
        onApply = { config ->
            if (appWidgetId != null) {
                // Stored before the redraw is launched, so the update reads the new config.
                MusicController.set(this, appWidgetId, design, config)
                scope.launch { updateMusicWidget(widgetInfo, this@MusicCustomizeHost, appWidgetId) }
            } else {
                // Saved before pinning, so the newly placed widget adopts it.
                MusicCustomizationPrefs.savePending(this, config)
                addWidgetToHomeScreen(widgetInfo.receiverClass, widgetInfo.displaySize)
            }
        },
        onBack = onBack,
    )
}
