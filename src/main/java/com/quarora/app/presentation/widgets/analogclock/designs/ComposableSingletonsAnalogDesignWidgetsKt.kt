package com.quarora.app.presentation.widgets.analogclock.designs

import androidx.compose.runtime.Composable

import com.quarora.app.core.ui.WidgetErrorPlaceholder

/**
 * Holds a single shared lambda so the placeholder content is not rebuilt on each use.
 */
internal object ComposableSingletonsAnalogDesignWidgets {
    // Error placeholder content for the analog design widgets.
    val errorPlaceholder: @Composable () -> Unit = {
        WidgetErrorPlaceholder()
    }
}
