/*
 * Shows the battery widgets from the widget catalog as a two-column grid of cards below a category
 * app bar, and reports a tapped card's WidgetInfo through onWidgetClick. The outer column paints a
 * purple radial glow and is the haze source, and ProvideGlassHaze hands the same haze state to the
 * bar and cards so their glass effect blurs that background. Each card's size text comes from
 * batteryWidgetSizeLabel, keyed on the widget receiver's simple class name.
 */
package com.quarora.app.presentation.main

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.quarora.app.core.theme.homeBackground
import com.quarora.app.core.theme.homePurple
import com.quarora.app.core.ui.ProvideGlassHaze
import com.quarora.app.core.ui.staggeredEntrance
import dev.chrisbanes.haze.hazeSource
import dev.chrisbanes.haze.rememberHazeState

@Composable
fun BatteryWidgetsScreen(
    onBack: () -> Unit,
    onWidgetClick: (WidgetInfo) -> Unit,
) {
    // The outer column's hazeSource and ProvideGlassHaze must share this one state, or the glass
    // children would have nothing to blur.
    val hazeState = rememberHazeState()
    // Keyed on nothing, so the catalog is filtered only when the screen first enters composition,
    // not again on each recomposition.
    val widgets = remember {
        widgetCatalog.filter { it.category == WidgetCategory.BATTERY }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(homeBackground)
            .drawBehind {
                // The glow's centre sits just past the right edge and above the top. With a 400 px
                // width, the centre x is 408 and the radius is 380, so it covers the top-right
                // corner. The brush and the circle share the centre and radius, so the gradient
                // reaches transparent exactly at the circle's rim.
                drawCircle(
                    brush = Brush.radialGradient(
                        colorStops = arrayOf(
                            0f to homePurple.copy(alpha = 0.15f),
                            0.55f to homePurple.copy(alpha = 0.08f),
                            1f to Color.Transparent,
                        ),
                        center = Offset(size.width * 1.02f, -size.height * 0.02f),
                        radius = size.width * 0.95f,
                    ),
                    radius = size.width * 0.95f,
                    center = Offset(size.width * 1.02f, -size.height * 0.02f),
                )
            }
            .hazeSource(hazeState)
            .statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        ProvideGlassHaze(hazeState) {
            WidgetCategoryAppBar(
                title = WidgetCategory.BATTERY.label,
                onBack = onBack,
            )

            // The weight gives this scrolling column all the height left under the app bar. The
            // navigation bar padding comes after verticalScroll, so it pads the content and the
            // last row can scroll clear of the system bar.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp)
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                Spacer(modifier = Modifier.height(4.dp))

                // Two cards per row; an odd last card is padded with a spacer.
                val rows = (widgets.size + 1) / 2
                // Rounding up lets an odd count still get its last row. With 5 widgets, rows is 3,
                // and row 2 reads index 4 and then finds nothing at index 5.
                for (rowIndex in 0 until rows) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        val first = widgets.getOrNull(rowIndex * 2)
                        val second = widgets.getOrNull(rowIndex * 2 + 1)
                        if (first != null) {
                            // The stagger index is the widget's position in the whole list, so
                            // cards animate in list order across rows, not per row.
                            val index = rowIndex * 2
                            CategoryWidgetCard(
                                widget = first,
                                modifier = Modifier.weight(1f).staggeredEntrance(index),
                                cardHeight = 140.dp,
                                sizeLabel = batteryWidgetSizeLabel(first.receiverClass.simpleName),
                                onClick = { onWidgetClick(first) },
                            )
                        }
                        if (second != null) {
                            val index = rowIndex * 2 + 1
                            CategoryWidgetCard(
                                widget = second,
                                modifier = Modifier.weight(1f).staggeredEntrance(index),
                                cardHeight = 140.dp,
                                sizeLabel = batteryWidgetSizeLabel(second.receiverClass.simpleName),
                                onClick = { onWidgetClick(second) },
                            )
                        } else {
                            // The empty half keeps a lone last card at the same width as paired
                            // cards instead of stretching it across the row.
                            Spacer(modifier = Modifier.weight(1f))
                        }
                    }
                }

                Spacer(modifier = Modifier.height(10.dp))
            }
        }
    }
}

/**
 * Seven receiver names have their own size text, and three of them share "2x1". A null name or any
 * name not listed gets "2x2".
 */
private fun batteryWidgetSizeLabel(receiverSimpleName: String?): String = when (receiverSimpleName) {
    "Battery2WidgetReceiver" -> "2x1"
    "Battery5WidgetReceiver" -> "2x1"
    "Battery4WidgetReceiver" -> "3x2"
    "Battery6WidgetReceiver" -> "3x1"
    "Battery16WidgetReceiver" -> "1x2"
    "Battery14WidgetReceiver" -> "3x1"
    "Battery11WidgetReceiver" -> "2x1"
    else -> "2x2"
}
