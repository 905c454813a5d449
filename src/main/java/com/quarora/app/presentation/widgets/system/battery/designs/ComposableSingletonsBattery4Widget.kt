/*
 * Holds a composable lambda that only renders WidgetErrorPlaceholder, created once and shared.
 */
package com.quarora.app.presentation.widgets.system.battery.designs

import androidx.compose.runtime.Composable
import com.quarora.app.core.ui.WidgetErrorPlaceholder

internal val battery4WidgetErrorLambda: @Composable () -> Unit = {
    WidgetErrorPlaceholder()
}
