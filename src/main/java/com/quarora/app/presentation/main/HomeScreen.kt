/*
 * Builds the Home tab: a scrolling list of popular widgets, category tiles and the widgets already
 * on the home screen, under a header that floats above the list. installedRows groups the placed
 * widgets into rows before the list draws them. The header's measured height and vertical offset
 * live in two float states shared with HeaderNestedScrollConnection, which changes the offset as
 * scroll events pass through the nestedScroll modifier. The list's top padding follows the
 * measured header height, so the first item starts below the header.
 */
package com.quarora.app.presentation.main

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quarora.app.core.theme.homeBackground
import com.quarora.app.core.theme.textMuted
import com.quarora.app.core.theme.tradeWindsFontFamily
import kotlin.math.roundToInt

/**
 * Lays the placed widgets out in rows: a widget more than two cells wide gets a row of its own,
 * narrower ones go two to a row in their order, and a last one left over stands alone.
 */
internal fun installedRows(widgets: List<WidgetInfo>): List<InstalledRow> {
    val rows = mutableListOf<InstalledRow>()
    // Holds one narrow widget, with its original index, until a partner arrives. A full-width
    // widget does not clear it, so narrow, wide, narrow (A, B, C) gives FullWidth(B) first, then
    // Pair(A, C).
    var waiting: IndexedValue<WidgetInfo>? = null
    widgets.withIndex().forEach { item ->
        val left = waiting
        when {
            // The first value of widgetCells is compared as the width in cells: 3 or more gets a
            // FullWidth row, while 1 or 2 waits to be paired.
            widgetCells(item.value.displaySize).first > 2 -> rows += InstalledRow.FullWidth(item.value, item.index)
            left == null -> waiting = item
            else -> {
                // The pair keeps the order the widgets arrived in: the earlier one is on the left.
                rows += InstalledRow.Pair(left.value, left.index, item.value, item.index)
                waiting = null
            }
        }
    }
    // A narrow widget still waiting at the end gets a row of its own. An empty input returns an
    // empty list.
    waiting?.let { rows += InstalledRow.SingleSmall(it.value, it.index) }
    return rows
}

/**
 * The Home tab: a header that slides away while the list scrolls up and back on the way down, the
 * popular widgets, the categories and the widgets already placed on the home screen.
 */
@Composable
internal fun HomeScreen(
    installedWidgets: List<WidgetInfo>,
    bottomContentPadding: Dp,
    onCategoryClick: (WidgetCategory) -> Unit,
    onWidgetClick: (WidgetInfo) -> Unit,
) {
    // Written by the connection and read in the header's offset lambda, so scrolling moves the
    // header during layout without recomposing this function.
    val headerOffsetHeightPx = remember { mutableFloatStateOf(0f) }
    // Set from the header's onSizeChanged and shared with the connection.
    val headerHeightPx = remember { mutableFloatStateOf(0f) }
    val connection = remember { HeaderNestedScrollConnection(headerOffsetHeightPx, headerHeightPx) }
    // Converted to dp on each recomposition so the list's top padding matches the header. It is 0
    // on the first frame, before the header has been measured.
    val headerHeight = with(LocalDensity.current) { headerHeightPx.floatValue.toDp() }
    // Rows are regrouped only when the list of placed widgets changes.
    val rows = remember(installedWidgets) { installedRows(installedWidgets) }
    val padding = contentPaddingHorizontal()

    Box(modifier = Modifier.fillMaxSize().background(homeBackground).nestedScroll(connection)) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(top = headerHeight, bottom = bottomContentPadding + 16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            item { SectionTitle("Popular widgets", padding) }
            item {
                LazyRow(
                    contentPadding = PaddingValues(horizontal = padding),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Popular items are keyed by widget name, so Compose can keep each item's
                    // state when the list changes.
                    items(
                        count = PopularWidgets.size,
                        key = IndexedItemKey({ _, item -> (item as WidgetInfo).name }, PopularWidgets),
                        contentType = IndexedItemContentType(PopularWidgets),
                    ) { index -> IndexedItemContent(PopularWidgets, onWidgetClick)(this, index) }
                }
            }
            item { SectionTitle("Categories", padding) }
            // Categories are laid out two to a row.
            AvailableWidgetCategories.chunked(2).forEach { pair ->
                item {
                    Row(modifier = Modifier.padding(horizontal = padding), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        pair.forEach { category ->
                            CategoryTile(category, Modifier.weight(1f)) { onCategoryClick(category) }
                        }
                        // An odd last category gets a spacer of equal weight, so its tile keeps
                        // half the width instead of stretching across the row.
                        if (pair.size == 1) Spacer(modifier = Modifier.weight(1f))
                    }
                }
            }
            // The section and its title appear only when at least one widget is placed.
            if (rows.isNotEmpty()) {
                item { SectionTitle("On your home screen", padding) }
                // Keys join the row kind with the widget names, for example pair_A_B or single_C,
                // so a row reused with different widgets gets a new key.
                items(
                    count = rows.size,
                    key = ItemsIndexedKey(rows) { _, row ->
                        when (row) {
                            is InstalledRow.FullWidth -> "full_${row.widget.name}"
                            is InstalledRow.Pair -> "pair_${row.leftWidget.name}_${row.rightWidget.name}"
                            is InstalledRow.SingleSmall -> "single_${row.widget.name}"
                        }
                    },
                    contentType = ItemsIndexedContentType(rows),
                ) { index ->
                    Box(modifier = Modifier.padding(horizontal = padding)) { InstalledRowItem(rows, onWidgetClick)(this@items, index) }
                }
            }
        }

        // The header is drawn after the list, so it sits on top. Its own background hides list
        // items as they scroll beneath it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .offset { IntOffset(0, headerOffsetHeightPx.floatValue.roundToInt()) }
                .onSizeChanged { headerHeightPx.floatValue = it.height.toFloat() }
                .background(homeBackground)
                .statusBarsPadding()
                .padding(horizontal = padding, vertical = 16.dp)
        ) {
            Text(text = "Crystal Glass Widgets", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.SemiBold, fontFamily = tradeWindsFontFamily)
            Spacer(modifier = Modifier.height(6.dp))
            Text(text = "Glass widgets for your home screen", color = textMuted, fontSize = 13.sp)
        }
    }
}

@Composable
private fun SectionTitle(text: String, horizontalPadding: Dp) {
    Text(
        text = text,
        modifier = Modifier.padding(start = horizontalPadding, end = horizontalPadding, top = 12.dp),
        color = Color.White,
        fontSize = 17.sp,
        fontWeight = FontWeight.Medium,
    )
}

/** A category of the catalog with the emoji of its first widget and how many widgets it has. */
@Composable
private fun CategoryTile(category: WidgetCategory, modifier: Modifier, onClick: () -> Unit) {
    // Filters the whole catalog once per category. The emoji below comes from the first match and
    // is empty when the category has no widgets.
    val widgets = remember(category) { widgetCatalog.filter { it.category == category } }
    val shape = RoundedCornerShape(16.dp)
    Row(
        modifier = modifier
            .clip(shape)
            .background(Color(0x0CFFFFFF))
            .border(1.dp, Color(0x12FFFFFF), shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = widgets.firstOrNull()?.previewEmoji.orEmpty(), fontSize = 20.sp)
        Spacer(modifier = Modifier.padding(start = 10.dp))
        Column {
            Text(text = category.label, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Medium, maxLines = 1)
            Text(text = "${widgets.size} widgets", color = textMuted, fontSize = 11.sp)
        }
    }
}
