package com.quarora.app.presentation.widgets.literary.ui

import androidx.compose.runtime.Composable

// Shared empty composable lambdas used as Box contents in HybridClockContent.
object ComposableSingletonsHybridClockContent {
    /**
     * Empty Box content. Keeping one shared instance lets Box see unchanged content across
     * recompositions.
     */
    internal val lambda22724334: @Composable () -> Unit = {}

    /**
     * Empty Box content, shaped like the one above. The key keeps it apart from the other lambdas
     * in the composition.
     */
    internal val lambda2026066629: @Composable () -> Unit = {}

    /**
     * Empty Box content, like the two above.
     */
    internal val lambdaNeg701973614: @Composable () -> Unit = {}
}
