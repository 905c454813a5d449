package com.quarora.app.presentation.widgets.literary.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// Shared empty composable lambdas used as Box contents in HybridClockContent.
object ComposableSingletonsHybridClockContent {
    /**
     * Empty Box content. Keeping one shared instance lets Box see unchanged content across
     * recompositions.
     */
    internal val lambda22724334: @Composable () -> Unit = composableLambdaInstance(
        key = 22724334,
        block = { composer: Composer, changed: Int ->
            sourceInformation(composer, "C:HybridClockContent.kt#pk9qwb")
            if (composer.shouldExecute(changed and 0b0011 != 0b0010, changed and 1)) {
                // The trace start here and the end below both test isTraceInProgress, so the pair
                // stays balanced unless tracing is switched on or off in between.
                if (isTraceInProgress()) {
                    traceEventStart(
                        22724334,
                        changed,
                        -1,
                        "com.quarora.app.presentation.widgets.literary.ui.ComposableSingletons\$HybridClockContentKt.lambda\$22724334.<anonymous> (HybridClockContent.kt:191)"
                    )
                }
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                // When skipped, the group still has to be closed, or the composer's position would
                // no longer match the caller's.
                composer.skipToGroupEnd()
            }
        },
        tracked = false
    ) as @Composable () -> Unit

    /**
     * Empty Box content, shaped like the one above. The key keeps it apart from the other lambdas
     * in the composition.
     */
    internal val lambda2026066629: @Composable () -> Unit = composableLambdaInstance(
        key = 2026066629,
        block = { composer: Composer, changed: Int ->
            sourceInformation(composer, "C:HybridClockContent.kt#pk9qwb")
            if (composer.shouldExecute(changed and 0b0011 != 0b0010, changed and 1)) {
                // Tracing costs nothing when no trace is running.
                if (isTraceInProgress()) {
                    traceEventStart(
                        2026066629,
                        changed,
                        -1,
                        "com.quarora.app.presentation.widgets.literary.ui.ComposableSingletons\$HybridClockContentKt.lambda\$2026066629.<anonymous> (HybridClockContent.kt:152)"
                    )
                }
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        },
        tracked = false
    ) as @Composable () -> Unit

    /**
     * Empty Box content. The skip check treats 0b10 in the low bits as "unchanged, not forced";
     * any other value runs the empty body.
     */
    internal val lambdaNeg701973614: @Composable () -> Unit = composableLambdaInstance(
        key = -701973614,
        block = { composer: Composer, changed: Int ->
            sourceInformation(composer, "C:HybridClockContent.kt#pk9qwb")
            if (composer.shouldExecute(changed and 0b0011 != 0b0010, changed and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -701973614,
                        changed,
                        -1,
                        "com.quarora.app.presentation.widgets.literary.ui.ComposableSingletons\$HybridClockContentKt.lambda\$-701973614.<anonymous> (HybridClockContent.kt:170)"
                    )
                }
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                // Closing the group on skip keeps the slot table aligned.
                composer.skipToGroupEnd()
            }
        },
        tracked = false
    ) as @Composable () -> Unit
}
