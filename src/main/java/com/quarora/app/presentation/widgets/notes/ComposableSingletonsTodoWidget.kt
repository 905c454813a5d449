/*
 * Holds one stored composable lambda that draws the shared widget error placeholder.
 */
package com.quarora.app.presentation.widgets.notes

import androidx.compose.runtime.Composable

import com.quarora.app.core.ui.WidgetErrorPlaceholder

internal object ComposableSingletonsTodoWidget {
    val errorPlaceholder: @Composable (() -> Unit) = { WidgetErrorPlaceholder() }
}
