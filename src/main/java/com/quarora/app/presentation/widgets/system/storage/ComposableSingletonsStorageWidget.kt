package com.quarora.app.presentation.widgets.system.storage

import androidx.compose.runtime.Composable
import com.quarora.app.core.ui.WidgetErrorPlaceholder

/**
 * Content shown by StorageWidget when loading the storage data fails.
 */
internal val errorPlaceholderContent: @Composable () -> Unit = {
    WidgetErrorPlaceholder()
}
