/*
 * Holds two stored composable lambdas that each draw WidgetErrorPlaceholder, so callers can reuse
 * one lambda instance instead of creating a new one each time.
 */
package com.quarora.app.presentation.widgets.system.designs

import androidx.compose.runtime.Composable
import com.quarora.app.core.ui.WidgetErrorPlaceholder

internal object ComposableSingletonsSystemGlassWidgetsKt {
    val errorPlaceholder: @Composable () -> Unit = {
        WidgetErrorPlaceholder()
    }

    val lambda2: @Composable () -> Unit = {
        WidgetErrorPlaceholder()
    }
}
