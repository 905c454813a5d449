/*
 * Pairs each of four widget kinds (quick launch, quick settings, quick tools, search pill) with a
 * content lambda and an error lambda. They are held as vals in a single object, so every reader
 * gets the same lambda instance rather than a fresh one.
 */
package com.quarora.app.presentation.widgets.quickaction

import androidx.compose.runtime.Composable
import com.quarora.app.core.ui.WidgetErrorPlaceholder
import com.quarora.app.presentation.widgets.quickaction.ui.QuickLaunchContent
import com.quarora.app.presentation.widgets.quickaction.ui.QuickSettingsContent
import com.quarora.app.presentation.widgets.quickaction.ui.QuickToolsContent
import com.quarora.app.presentation.widgets.quickaction.ui.SearchPillContent

// Shared content and error-placeholder lambdas for the quick action widgets.
object ComposableSingletonsQuickActionWidgets {
    /**
     * Internal visibility keeps these lambdas usable only within this module.
     */
    internal val quickLaunchContent: @Composable () -> Unit = { QuickLaunchContent() }

    /**
     * All four error lambdas call WidgetErrorPlaceholder with no arguments, so every widget kind
     * shows an identical fallback.
     */
    internal val quickLaunchError: @Composable () -> Unit = { WidgetErrorPlaceholder() }

    internal val quickSettingsContent: @Composable () -> Unit = { QuickSettingsContent() }

    internal val quickSettingsError: @Composable () -> Unit = { WidgetErrorPlaceholder() }

    internal val quickToolsContent: @Composable () -> Unit = { QuickToolsContent() }

    internal val quickToolsError: @Composable () -> Unit = { WidgetErrorPlaceholder() }

    internal val searchPillContent: @Composable () -> Unit = { SearchPillContent() }

    internal val searchPillError: @Composable () -> Unit = { WidgetErrorPlaceholder() }
}
