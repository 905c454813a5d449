package com.quarora.app.presentation.widgets.literary.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.background
import androidx.glance.layout.Box
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.Spacer
import androidx.glance.layout.height
import androidx.glance.layout.width
import androidx.glance.unit.ColorProvider

// Shared composable lambdas for the capsule separator column: two weighted lines around three dots.
object ComposableSingletonsGlassCapsuleClockContent {
    /**
     * Empty content for the lower dot Box.
     */
    internal val lambda135076302: @Composable () -> Unit = composableLambdaInstance(
        key = 135076302,
        block = { composer: Composer, changed: Int ->
            sourceInformation(composer, "C:GlassCapsuleClockContent.kt#pk9qwb")
            if (composer.shouldExecute(changed and 0b0011 != 0b0010, changed and 1)) {
                // Start and end tracing each check isTraceInProgress on their own; both must stay
                // paired so no trace section is left open.
                if (isTraceInProgress()) {
                    traceEventStart(
                        135076302,
                        changed,
                        -1,
                        "com.quarora.app.presentation.widgets.literary.ui.ComposableSingletons\$GlassCapsuleClockContentKt.lambda\$135076302.<anonymous> (GlassCapsuleClockContent.kt:161)"
                    )
                }
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                // Skipping must still close the group so the composer's slot table stays in step
                // with the caller.
                composer.skipToGroupEnd()
            }
        },
        tracked = false
    ) as @Composable () -> Unit

    /**
     * Empty content for the lower line Box.
     */
    internal val lambda437963693: @Composable () -> Unit = composableLambdaInstance(
        key = 437963693,
        block = { composer: Composer, changed: Int ->
            sourceInformation(composer, "C:GlassCapsuleClockContent.kt#pk9qwb")
            if (composer.shouldExecute(changed and 0b0011 != 0b0010, changed and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        437963693,
                        changed,
                        -1,
                        "com.quarora.app.presentation.widgets.literary.ui.ComposableSingletons\$GlassCapsuleClockContentKt.lambda\$437963693.<anonymous> (GlassCapsuleClockContent.kt:168)"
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
     * Column body order is line, gap, dot, gap, dot, gap, line. The 3 dp gaps and 3 dp dots are
     * fixed, so the two weighted lines take all remaining height.
     */
    internal val lambdaNeg1859618972: @Composable ColumnScope.() -> Unit = composableLambdaInstance(
        key = -1859618972,
        block = { column: ColumnScope, composer: Composer, changed: Int ->
            sourceInformation(composer, "C142@5683L179,148@5871L46,149@5926L176,155@6111L46,156@6166L176,162@6351L46,163@6406L179:GlassCapsuleClockContent.kt#pk9qwb")
            if (isTraceInProgress()) {
                // This lambda has no skip check and always runs its body once the column invokes
                // it.
                traceEventStart(
                    -1859618972,
                    changed,
                    -1,
                    "com.quarora.app.presentation.widgets.literary.ui.ComposableSingletons\$GlassCapsuleClockContentKt.lambda\$-1859618972.<anonymous> (GlassCapsuleClockContent.kt:142)"
                )
            }
            Box(
                modifier = with(column) {
                    // defaultWeight only exists inside ColumnScope, so the modifier is built
                    // within with(column); both thin lines share the leftover height equally and
                    // keep the dots centred.
                    GlanceModifier
                        .width(1.dp)
                        .defaultWeight()
                }.background(ColorProvider(Color(1_073_741_823))),
                content = ComposableSingletonsGlassCapsuleClockContent.lambdaNeg479582010
            )
            Spacer(modifier = GlanceModifier.height(3.dp))
            Box(
                modifier = GlanceModifier.width(3.dp).height(3.dp).background(ColorProvider(Color(0xBBFFFFFF))),
                content = ComposableSingletonsGlassCapsuleClockContent.lambdaNeg167811089
            )
            Spacer(modifier = GlanceModifier.height(3.dp))
            Box(
                modifier = GlanceModifier.width(3.dp).height(3.dp).background(ColorProvider(Color(0xBBFFFFFF))),
                content = ComposableSingletonsGlassCapsuleClockContent.lambda135076302
            )
            Spacer(modifier = GlanceModifier.height(3.dp))
            Box(
                modifier = with(column) {
                    GlanceModifier
                        .width(1.dp)
                        .defaultWeight()
                }.background(ColorProvider(Color(1_073_741_823))),
                content = ComposableSingletonsGlassCapsuleClockContent.lambda437963693
            )
            if (isTraceInProgress()) {
                // Closes the trace section opened above, after all seven children are emitted.
                traceEventEnd()
            }
        },
        tracked = false
    ) as @Composable ColumnScope.() -> Unit

    /**
     * Empty content for the first dot Box; the dot's look comes only from its modifier.
     */
    internal val lambdaNeg167811089: @Composable () -> Unit = composableLambdaInstance(
        key = -167811089,
        block = { composer: Composer, changed: Int ->
            sourceInformation(composer, "C:GlassCapsuleClockContent.kt#pk9qwb")
            if (composer.shouldExecute(changed and 0b0011 != 0b0010, changed and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -167811089,
                        changed,
                        -1,
                        "com.quarora.app.presentation.widgets.literary.ui.ComposableSingletons\$GlassCapsuleClockContentKt.lambda\$-167811089.<anonymous> (GlassCapsuleClockContent.kt:154)"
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
     * Empty content for the upper line Box; shared so each recomposition passes the same instance.
     */
    internal val lambdaNeg479582010: @Composable () -> Unit = composableLambdaInstance(
        key = -479582010,
        block = { composer: Composer, changed: Int ->
            sourceInformation(composer, "C:GlassCapsuleClockContent.kt#pk9qwb")
            if (composer.shouldExecute(changed and 0b0011 != 0b0010, changed and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -479582010,
                        changed,
                        -1,
                        "com.quarora.app.presentation.widgets.literary.ui.ComposableSingletons\$GlassCapsuleClockContentKt.lambda\$-479582010.<anonymous> (GlassCapsuleClockContent.kt:147)"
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
}
