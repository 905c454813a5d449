/*
 * Renders the catalog as a two-column grid under a floating header. One piece of state, the
 * selected category label, drives the filter, the title, the chip highlight and which style tabs
 * appear. The header is drawn over the scrolling column: its measured height pads the grid's top.
 * HeaderNestedScrollConnection moves the header through two shared float states, and
 * resetHeaderOffsetAtTop resets it as the scroll position changes. The accent picked in the tab
 * row reaches every preview through LocalPreviewAccent.
 */
package com.quarora.app.presentation.main

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quarora.app.core.theme.homeBackground
import com.quarora.app.core.ui.staggeredEntrance
import kotlin.math.roundToInt

/** The style tabs of a category (label and preview accent), for the categories that have them. */
private fun styleTabs(categoryLabel: String?): List<Pair<String, Color>> = when (categoryLabel) {
    // Matching is done by label string because the selection is stored as a label. A category
    // without tabs, or null for all widgets, gets an empty list, and no tab row is shown.
    WidgetCategory.ANALOG_CLOCK.label -> AnalogClockTab.entries.map { it.label to it.color }
    WidgetCategory.DIGITAL_CLOCK.label -> DigitalClockTab.entries.map { it.label to it.color }
    // CalendarTab labels come from the enum name; for example, an entry named ABC_DEF becomes
    // "Abc_def".
    WidgetCategory.CALENDAR.label -> CalendarTab.entries.map { it.name.lowercase().replaceFirstChar(Char::uppercase) to it.color }
    WidgetCategory.WORLD_CLOCK.label -> WorldClockTab.entries.map { it.label to it.color }
    else -> emptyList()
}

/**
 * The widget catalog, filtered to one category ([category] first, then the chips); the style tabs
 * of the clock and calendar categories set the accent the previews are drawn in. The header with
 * the chips slides away while the list scrolls up and comes back at the top.
 */
@Composable
internal fun AllWidgetsScreen(
    category: WidgetCategory?,
    bottomContentPadding: Dp,
    onBack: () -> Unit,
    onWidgetClick: (WidgetInfo) -> Unit,
) {
    // Null means all widgets. The state is keyed on category, so a new entry category resets the
    // chip choice.
    val selectedCategory = remember(category) { mutableStateOf(category?.label) }
    // This is keyed on the selected label, so a category switch resets the accent to white. A tab
    // then shows as selected only if its color is Color.White.
    var accent by remember(selectedCategory.value) { mutableStateOf(Color.White) }
    val widgets = remember(selectedCategory.value) {
        widgetCatalog.filter { selectedCategory.value == null || it.category.label == selectedCategory.value }
    }
    val scrollState = rememberScrollState()
    // The offset and measured height in pixels are shared with the connection. The header writes
    // the height on each size change and reads the offset while it is placed.
    val headerOffsetHeightPx = remember { mutableFloatStateOf(0f) }
    val headerHeightPx = remember { mutableFloatStateOf(0f) }
    val connection = remember { HeaderNestedScrollConnection(headerOffsetHeightPx, headerHeightPx) }
    // This restarts on each scroll position change, so the offset can be reset once the list is
    // back at the top.
    LaunchedEffect(scrollState.value) { resetHeaderOffsetAtTop(scrollState, headerOffsetHeightPx) }
    // The height is 0 until the header is first measured, so the first frame lays out the grid
    // without that gap.
    val headerHeight = with(LocalDensity.current) { headerHeightPx.floatValue.toDp() }

    // Because nestedScroll is on the parent, the connection sees the inner column's scroll deltas.
    Box(modifier = Modifier.fillMaxSize().background(homeBackground).nestedScroll(connection)) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .padding(horizontal = contentPaddingHorizontal())
                .padding(top = headerHeight + 8.dp, bottom = bottomContentPadding + 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            CompositionLocalProvider(LocalPreviewAccent provides accent) {
                // chunked(2) builds the rows: 5 widgets give rows of 2, 2 and 1. The stagger index
                // rowIndex * 2 + column restores each card's list position, so the card in the
                // third row gets index 4.
                widgets.chunked(2).forEachIndexed { rowIndex, pair ->
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        pair.forEachIndexed { column, widget ->
                            CategoryWidgetCard(
                                widget = widget,
                                modifier = Modifier.weight(1f).staggeredEntrance(rowIndex * 2 + column),
                                onClick = { onWidgetClick(widget) },
                            )
                        }
                        // A lone last card keeps half the row width instead of stretching across
                        // it.
                        if (pair.size == 1) Spacer(modifier = Modifier.weight(1f))
                    }
                }
            }
        }

        // The header is declared after the grid so it draws on top. Its offset lambda is read
        // during placement, so scrolling moves the header without recomposing it. onSizeChanged
        // sits outside statusBarsPadding, so the measured height includes the status bar inset.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .offset { IntOffset(0, headerOffsetHeightPx.floatValue.roundToInt()) }
                .onSizeChanged { headerHeightPx.floatValue = it.height.toFloat() }
                .background(homeBackground)
                .statusBarsPadding()
        ) {
            WidgetCategoryAppBar(title = selectedCategory.value ?: "All Widgets", onBack = onBack)
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                AvailableWidgetCategories.forEach { cat ->
                    FilterChip(cat.label, cat.label == selectedCategory.value, CategoryFilterToggle(cat.label, selectedCategory))
                }
            }
            val tabs = styleTabs(selectedCategory.value)
            if (tabs.isNotEmpty()) {
                Row(
                    modifier = Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Selection is decided by comparing colors, so tabs that share a color would
                    // all appear selected together.
                    tabs.forEach { (label, color) -> FilterChip(label, color == accent, { accent = color }, color) }
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
        }
    }
}

/**
 * Both the category chips and the style tabs use this chip; only the tabs pass dot, which draws a
 * colored circle before the label.
 */
@Composable
private fun FilterChip(label: String, selected: Boolean, onClick: () -> Unit, dot: Color? = null) {
    // Corners at 50 percent give a pill shape at any height.
    val shape = RoundedCornerShape(50)
    // clip comes first so the fill, the border and the click ripple all stay inside the pill.
    Row(
        modifier = Modifier
            .clip(shape)
            .background(if (selected) Color(0x33E040FB) else Color(0x0CFFFFFF))
            .border(1.dp, if (selected) Color(0xFFE040FB) else Color(0x1FFFFFFF), shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (dot != null) {
            Box(modifier = Modifier.size(10.dp).background(dot, CircleShape))
            Spacer(modifier = Modifier.width(6.dp))
        }
        Text(text = label, color = Color.White, fontSize = 12.sp)
    }
}
