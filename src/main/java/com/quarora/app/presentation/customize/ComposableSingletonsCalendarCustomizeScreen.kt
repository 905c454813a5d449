/*
 * Stores the calendar customize screen's "Apply" label as one shared composable lambda, drawn in
 * white at 16 sp bold rather than 15 sp medium.
 */
package com.quarora.app.presentation.customize

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object ComposableSingletonsCalendarCustomizeScreen {

    /**
     * Because of the RowScope receiver, this label can only be placed in a row-scoped content
     * slot.
     */
    internal val applyLabel: @Composable (RowScope.() -> Unit) =
        {
            Text(
                text = "Apply",
                color = Color.White,
                fontWeight = FontWeight.Bold,
                fontSize = 16.sp
            )
        }
}
