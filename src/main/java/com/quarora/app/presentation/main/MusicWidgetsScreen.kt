/*
 * Shows the music widgets from widgetCatalog on one scrolling screen, with a back app bar above
 * the list and a faint purple glow in the top-right corner. The outer column is the haze source,
 * and ProvideGlassHaze passes the same haze state to the app bar and cards. The first four widgets
 * fill a two-column grid of 148dp cards and the rest follow as 210dp full-width cards. Each card
 * gets one running entrance index across both sections, and its taps are passed to onWidgetClick.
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
fun MusicWidgetsScreen(
    onBack: () -> Unit,
    onWidgetClick: (WidgetInfo) -> Unit,
) {
    val hazeState = rememberHazeState()
    // The filter has no remember keys, so it runs once for this composition and the list is not
    // rebuilt on recomposition; if no widget is in MUSIC, only the app bar and the bottom spacer
    // appear.
    val widgets = remember { widgetCatalog.filter { it.category == WidgetCategory.MUSIC } }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(homeBackground)
            .drawBehind {
                // The centre sits just past the right edge and above the top, so only the
                // lower-left part of the circle is visible. For a 400 by 800 area, the radius is
                // 380 and the centre is at (408, -16).
                val radius = size.width * 0.95f
                val arcCenter = Offset(size.width * 1.02f, -size.height * 0.02f)
                // The brush and the circle share a centre and radius, so the gradient reaches
                // Transparent exactly at the circle's edge, leaving no hard border.
                drawCircle(
                    brush = Brush.radialGradient(
                        colors = listOf(
                            homePurple.copy(alpha = 0.15f),
                            homePurple.copy(alpha = 0.08f),
                            Color.Transparent,
                        ),
                        center = arcCenter,
                        radius = radius,
                    ),
                    radius = radius,
                    center = arcCenter,
                )
            }
            .hazeSource(hazeState)
            .statusBarsPadding()
    ) {
        ProvideGlassHaze(hazeState) {
            WidgetCategoryAppBar(
                title = WidgetCategory.MUSIC.label,
                onBack = onBack,
            )

            val scrollState = rememberScrollState()
            // weight(1f) gives the scrolling column the height left under the app bar, so
            // verticalScroll gets a bounded height.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(scrollState)
                    .padding(horizontal = 16.dp)
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // The first four widgets form a two-column grid, the rest are shown full width.
                val gridItems = widgets.take(4)
                val fullWidthItems = widgets.drop(4)

                // At most four items give at most two rows. The card in row 1, column 0 gets
                // entrance index 1 * 2 + 0 = 2.
                gridItems.chunked(2).forEachIndexed { rowIndex, rowItems ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        rowItems.forEachIndexed { colIndex, widgetInfo ->
                            val idx = rowIndex * 2 + colIndex
                            CategoryWidgetCard(
                                widget = widgetInfo,
                                modifier = Modifier
                                    .weight(1f)
                                    .staggeredEntrance(idx),
                                cardHeight = 148.dp,
                                onClick = { onWidgetClick(widgetInfo) },
                            )
                        }
                        // With three widgets the second row holds one card; the spacer takes the
                        // other half so that card stays half width instead of stretching across.
                        if (rowItems.size == 1) {
                            Spacer(modifier = Modifier.weight(1f))
                        }
                    }
                }

                // Entrance indices carry on after the grid, so with four grid items the fifth
                // widget gets index 4.
                fullWidthItems.forEachIndexed { idx, widgetInfo ->
                    CategoryWidgetCard(
                        widget = widgetInfo,
                        modifier = Modifier
                            .fillMaxWidth()
                            .staggeredEntrance(gridItems.size + idx),
                        cardHeight = 210.dp,
                        onClick = { onWidgetClick(widgetInfo) },
                    )
                }

                // Leaves empty space under the last card at the end of the scroll.
                Spacer(modifier = Modifier.height(24.dp))
            }
        }
    }
}
