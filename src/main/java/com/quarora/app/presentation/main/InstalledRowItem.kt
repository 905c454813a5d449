/*
 * Renders one row of a lazy list of installed widgets, picking a layout from the row's kind: a
 * full-width card, a single card beside an empty half, or two equal cards side by side. The class
 * holds the row list and click callback, and the lazy list calls invoke once per item index. Each
 * card passes the widget's own index from the row to staggeredEntrance, not the list position.
 * Each click handler is remembered per callback and row, so recomposition reuses it.
 */
package com.quarora.app.presentation.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.quarora.app.core.ui.staggeredEntrance

/** Lazy list item for one [InstalledRow], with staggered entrance. */
internal class InstalledRowItem(
    private val items: List<InstalledRow>,
    private val onWidgetClick: (WidgetInfo) -> Unit,
) {

/**
 * The index must be a valid position in items, or the lookup throws IndexOutOfBoundsException; the
 * when covers the three InstalledRow kinds handled here.
 */
@Composable
operator fun invoke(
    scope: LazyItemScope,
    index: Int
): Unit =
                when (val row = items[index]) {
                    is InstalledRow.FullWidth -> {
                        // Full-width cards take their height from getWideWidgetPreviewHeight,
                        // while the half-width cards below use a fixed 150.dp.
                        val cardModifier = Modifier
                            .fillMaxWidth()
                            .staggeredEntrance(index = row.originalIndex)
                        run {
                            // The handler is rebuilt only when onWidgetClick or row changes;
                            // otherwise the same instance is passed to the card on every
                            // recomposition.
                            val w = remember(onWidgetClick, row) { FullWidthClick(onWidgetClick, row) }
                            CategoryWidgetCard(
                                widget = row.widget,
                                modifier = cardModifier,
                                cardHeight = getWideWidgetPreviewHeight(row.widget),
                                onClick = w,
                            )
                        }
                    }

                    is InstalledRow.SingleSmall -> {
                        // The 10.dp gap and weights match the Pair layout, so a lone small card
                        // lines up with the left card of a pair row.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            run {
                                // With weight(1f) on both children, each gets half of the width
                                // left after the gap, e.g. (330 − 10) / 2 = 160dp on a 330dp row.
                                val cardModifier = Modifier
                                    .weight(1f)
                                    .staggeredEntrance(index = row.originalIndex)
                                val w = remember(onWidgetClick, row) { SingleSmallClick(onWidgetClick, row) }
                                CategoryWidgetCard(
                                    widget = row.widget,
                                    modifier = cardModifier,
                                    cardHeight = 150.dp,
                                    onClick = w,
                                )
                            }
                            // Empty half keeps the single card at pair width
                            Spacer(Modifier.weight(1f))
                        }
                    }

                    is InstalledRow.Pair -> {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            run {
                                val cardModifier = Modifier
                                    .weight(1f)
                                    .staggeredEntrance(index = row.leftIndex)
                                val w = remember(onWidgetClick, row) { PairLeftClick(onWidgetClick, row) }
                                CategoryWidgetCard(
                                    widget = row.leftWidget,
                                    modifier = cardModifier,
                                    cardHeight = 150.dp,
                                    onClick = w,
                                )
                            }
                            run {
                                val cardModifier = Modifier
                                    .weight(1f)
                                    .staggeredEntrance(index = row.rightIndex)
                                // The right handler is remembered in its own call under the same
                                // keys, so the left and right cards keep separate handler
                                // instances.
                                val w = remember(onWidgetClick, row) { PairRightClick(onWidgetClick, row) }
                                CategoryWidgetCard(
                                    widget = row.rightWidget,
                                    modifier = cardModifier,
                                    cardHeight = 150.dp,
                                    onClick = w,
                                )
                            }
                        }
                    }
                }
}
