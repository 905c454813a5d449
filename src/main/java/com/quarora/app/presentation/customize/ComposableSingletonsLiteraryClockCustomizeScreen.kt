/*
 * Keeps the literary clock customize screen's "Apply" label as a composable lambda made once in
 * this object, so each composition reuses the same instance.
 */
package com.quarora.app.presentation.customize

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object ComposableSingletonsLiteraryClockCustomizeScreen {

    /**
     * Its RowScope receiver means it can only be invoked inside a row-scoped slot, such as a
     * Material button's content.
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
