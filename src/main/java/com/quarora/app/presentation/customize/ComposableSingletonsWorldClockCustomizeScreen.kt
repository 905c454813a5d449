/*
 * Holds the fixed text and icon composables for the world clock customize screen: an "Apply"
 * label, a city search hint, search, clear and back icons. Each lambda is created once when this
 * object loads and reads no state, so every composition that uses one gets the same instance and
 * the same output. The hint and icons take no receiver and fit plain composable slots; only the
 * label needs a RowScope.
 */
package com.quarora.app.presentation.customize

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object ComposableSingletonsWorldClockCustomizeScreen {

    /**
     * Because of the RowScope receiver, this can only be invoked inside a row-scoped slot such as
     * a Material button's content.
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
     * The text ends with a single ellipsis character, not three dots; 40% white keeps it dimmer
     * than the icons.
     */
    internal val searchPlaceholder: @Composable (() -> Unit) =
        {
            Text(
                text = "Search city or country…",
                color = Color.White.copy(alpha = 0.4f),
                fontSize = 14.sp
            )
        }

    /**
     * A null content description marks this icon as decorative, so screen readers skip it, unlike
     * the clear and back icons.
     */
    internal val searchIcon: @Composable (() -> Unit) =
        {
            Icon(
                imageVector = Icons.Default.Search,
                contentDescription = null,
                tint = Color.White.copy(alpha = 0.6f)
            )
        }

    /**
     * Uses the same 60% white as the search icon, and screen readers announce it as "Clear".
     */
    internal val clearIcon: @Composable (() -> Unit) =
        {
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = "Clear",
                tint = Color.White.copy(alpha = 0.6f)
            )
        }

    /**
     * The auto-mirrored arrow flips in right-to-left layouts, so it always points toward the start
     * edge; it is drawn in full white.
     */
    internal val backIcon: @Composable (() -> Unit) =
        {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Back",
                tint = Color.White
            )
        }
}
