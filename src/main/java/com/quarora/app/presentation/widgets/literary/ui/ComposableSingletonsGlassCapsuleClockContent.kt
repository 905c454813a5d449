/*
 * Holds the composable lambdas that draw a vertical separator inside a Glance column: a 1dp line
 * that takes leftover height, then three 3dp squares, each preceded by a 3dp gap, then a second
 * weighted line. The four empty lambdas are passed as Box content, so each Box draws only its
 * background.
 */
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
    internal val secondDotContent: @Composable () -> Unit = {}

    internal val bottomLineContent: @Composable () -> Unit = {}

    /**
     * The ColumnScope receiver is required because defaultWeight exists only there, so this lambda
     * must run as a Column's content.
     */
    internal val separatorColumn: @Composable ColumnScope.() -> Unit = {
        val column = this
        Box(
            modifier = with(column) {
                // Both lines use the same default weight, so they split the spare height equally
                // and the dots sit midway.
                GlanceModifier
                    .width(1.dp)
                    .defaultWeight()
            }.background(ColorProvider(Color(1_073_741_823))),
            content = ComposableSingletonsGlassCapsuleClockContent.topLineContent
        )
        Spacer(modifier = GlanceModifier.height(3.dp))
        Box(
            modifier = GlanceModifier.width(3.dp).height(3.dp).background(ColorProvider(Color(0xBBFFFFFF))),
            content = ComposableSingletonsGlassCapsuleClockContent.firstDotContent
        )
        Spacer(modifier = GlanceModifier.height(3.dp))
        Box(
            modifier = GlanceModifier.width(3.dp).height(3.dp).background(ColorProvider(Color(0xBBFFFFFF))),
            content = ComposableSingletonsGlassCapsuleClockContent.secondDotContent
        )
        Spacer(modifier = GlanceModifier.height(3.dp))
        Box(
            modifier = with(column) {
                GlanceModifier
                    .width(1.dp)
                    .defaultWeight()
            }.background(ColorProvider(Color(1_073_741_823))),
            content = ComposableSingletonsGlassCapsuleClockContent.bottomLineContent
        )
    }

    /**
     * This is read only when separatorColumn's body runs, so declaring it after that field is
     * fine.
     */
    internal val firstDotContent: @Composable () -> Unit = {}

    internal val topLineContent: @Composable () -> Unit = {}
}
