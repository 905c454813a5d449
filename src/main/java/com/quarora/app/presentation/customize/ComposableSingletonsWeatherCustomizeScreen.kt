/*
 * Supplies two fixed composables for the weather customize screen, each created once in this
 * object: a white "Apply" label and a cloudy weather icon.
 */
package com.quarora.app.presentation.customize

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.quarora.app.presentation.main.MonochromeWeatherIcon

object ComposableSingletonsWeatherCustomizeScreen {

    /**
     * The RowScope receiver restricts it to row-scoped slots such as button content.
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

    /**
     * The String argument is discarded, so any value passed still draws the "cloudy" icon, filling
     * its parent and using one fixed color at full and at 34% opacity.
     */
    internal val cloudyIcon: @Composable ((String) -> Unit) =
        { _ ->
            MonochromeWeatherIcon(
                Modifier.fillMaxSize(),
                "cloudy",
                Color(0xFFE2E8F0),
                Color(0xFFE2E8F0).copy(alpha = 0.34f)
            )
        }
}
