package com.quarora.app.presentation.widgets.literary.ui

import androidx.compose.runtime.Composable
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
    internal val lambda135076302: @Composable () -> Unit = {}

    /**
     * Empty content for the lower line Box.
     */
    internal val lambda437963693: @Composable () -> Unit = {}

    /**
     * Column body order is line, gap, dot, gap, dot, gap, line. The 3 dp gaps and 3 dp dots are
     * fixed, so the two weighted lines take all remaining height.
     */
    internal val lambdaNeg1859618972: @Composable ColumnScope.() -> Unit = {
        val column = this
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
    }

    /**
     * Empty content for the first dot Box; the dot's look comes only from its modifier.
     */
    internal val lambdaNeg167811089: @Composable () -> Unit = {}

    /**
     * Empty content for the upper line Box; shared so each recomposition passes the same instance.
     */
    internal val lambdaNeg479582010: @Composable () -> Unit = {}
}
