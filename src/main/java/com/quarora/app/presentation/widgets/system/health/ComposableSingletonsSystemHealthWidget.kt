package com.quarora.app.presentation.widgets.system.health

import androidx.compose.runtime.Composable
import com.quarora.app.core.ui.WidgetErrorPlaceholder

/** Lambda cache — avoids re-allocating the error composable lambda on every call. */
internal object ComposableSingletonsSystemHealthWidget {
    /**
     * Held once in an object so every failed provideGlance reuses the same placeholder lambda.
     */
    val errorPlaceholder: @Composable () -> Unit = { WidgetErrorPlaceholder() }
}
