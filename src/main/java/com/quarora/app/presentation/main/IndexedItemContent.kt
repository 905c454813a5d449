/*
 * Draws one catalog card in a lazy list slot: the item at the index must be a WidgetInfo, is
 * animated in by its index, and its tap goes to the callback.
 */
package com.quarora.app.presentation.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.quarora.app.core.ui.staggeredEntrance

class IndexedItemContent(
    private val items: List<Any>,
    private val onWidgetClick: (WidgetInfo) -> Unit
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val widget = items[index] as WidgetInfo
        PopularWidgetCard(
            widget,
            Modifier.staggeredEntrance(index),
            { onWidgetClick(widget) }
        )
    }
}
