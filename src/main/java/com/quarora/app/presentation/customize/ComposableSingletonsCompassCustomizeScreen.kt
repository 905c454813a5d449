/*
 * Keeps the compass customize screen's "Apply" text as a composable lambda created once, so every
 * composition that uses it gets the same instance.
 */
package com.quarora.app.presentation.customize

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object ComposableSingletonsCompassCustomizeScreen {

    /**
     * The RowScope receiver restricts where it can be invoked to row-scoped slots, such as a
     * button's content.
     */
    internal val applyLabel: @Composable (RowScope.() -> Unit) =
        {
            Text(
                text = "Apply",
                color = Color.White,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium
            )
        }
}
