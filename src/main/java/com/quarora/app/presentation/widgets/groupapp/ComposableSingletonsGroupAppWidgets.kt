/*
 * Holds one shared composable lambda that draws WidgetErrorPlaceholder, so callers reuse a single
 * instance.
 */
package com.quarora.app.presentation.widgets.groupapp

import androidx.compose.runtime.Composable
import com.quarora.app.core.ui.WidgetErrorPlaceholder

object ComposableSingletonsGroupAppWidgets {
    internal val errorPlaceholder: @Composable () -> Unit = { WidgetErrorPlaceholder() }
}
