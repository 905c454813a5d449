/*
 * Holds the fixed text and icon composables for the group app customize screen: an "Apply" label,
 * a search hint, search and clear icons, and a folder name hint. Each is a lambda built once when
 * this object loads, so callers pass the same instance on every recomposition. None of them reads
 * state, so they always draw identical content.
 */
package com.quarora.app.presentation.customize

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object ComposableSingletonsGroupAppCustomizeScreen {

    /**
     * Needs a RowScope receiver, so it only fits row-scoped slots such as button content.
     */
    internal val applyLabel: @Composable (RowScope.() -> Unit) =
        {
            Text(
                text = "Apply",
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }

    /**
     * Takes no receiver, so it can fill any plain composable slot; its 40% white is dimmer than
     * the icons' 50%.
     */
    internal val searchPlaceholder: @Composable (() -> Unit) =
        {
            Text(
                text = "Search installed apps...",
                color = Color.White.copy(alpha = 0.4f),
                fontSize = 14.sp
            )
        }

    /**
     * The "Search" content description gives screen readers a label to announce for this icon.
     */
    internal val searchIcon: @Composable (() -> Unit) =
        {
            Icon(
                imageVector = Icons.Default.Search,
                contentDescription = "Search",
                tint = Color.White.copy(alpha = 0.5f)
            )
        }

    /**
     * Same tint as the search icon; screen readers announce it by its "Clear" description.
     */
    internal val clearIcon: @Composable (() -> Unit) =
        {
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = "Clear",
                tint = Color.White.copy(alpha = 0.5f)
            )
        }

    /**
     * Shares the search hint's 40% white and 14 sp size.
     */
    internal val folderNamePlaceholder: @Composable (() -> Unit) =
        {
            Text(
                text = "Folder Name",
                color = Color.White.copy(alpha = 0.4f),
                fontSize = 14.sp
            )
        }
}
