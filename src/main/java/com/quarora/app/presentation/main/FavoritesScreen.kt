/*
 * Shows the user's favorited widgets, two cards per row, over a dark background with a purple
 * radial glow. The list is read once from FavoritesLookup. A header with an optional back badge
 * and two titles sits above either an empty-state message or a scrolling column of
 * CategoryWidgetCard rows. Taps on the badge or a card go straight to onBack or onWidgetClick. The
 * screen keeps no state of its own beyond the remembered list and the scroll position.
 */
package com.quarora.app.presentation.main

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quarora.app.R
import com.quarora.app.core.theme.homeBackground
import com.quarora.app.core.theme.homePurple
import com.quarora.app.core.theme.textMuted
import com.quarora.app.core.theme.tradeWindsFontFamily
import com.quarora.app.core.ui.GlossyIconBadge
import com.quarora.app.core.util.FavoritesLookup

/** Favorites tab — grid of widgets the user has favorited, two per row, using the
 *  same category card as the Home grid. */
@Composable
fun FavoritesScreen(
    showBackButton: Boolean = true,
    bottomContentPadding: Dp = 0.dp,
    onBack: () -> Unit,
    onWidgetClick: (WidgetInfo) -> Unit
) {
    val context = LocalContext.current

    // Loaded once when the screen enters composition.
    val favorites = remember {
        // Because remember has no keys, changes to favorites made while this screen stays composed
        // are not picked up. The list only refreshes when the screen leaves and re-enters
        // composition.
        FavoritesLookup.getFavoritedWidgets(context)
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(homeBackground)
            .drawBehind {
                // Soft purple glow centered just past the top-right corner.
                val glowRadius = size.width * 0.95f
                // The center sits just right of the right edge and slightly above the top. For
                // example, with a width of 400 px the center is at x 408 and the radius is 380.
                // The glow therefore reaches back to about x 28 and fades to transparent at that
                // edge.
                val center = Offset(size.width * 1.02f, -size.height * 0.02f)
                // drawBehind comes after background in the chain, so the glow is painted over
                // homeBackground but still beneath the header and cards.
                drawCircle(
                    brush = Brush.radialGradient(
                        colorStops = arrayOf(
                            0.0f  to homePurple.copy(alpha = 0.15f),
                            0.55f to homePurple.copy(alpha = 0.08f),
                            1.0f  to Color.Transparent
                        ),
                        center = center,
                        radius = glowRadius
                    ),
                    radius = glowRadius,
                    center = center
                )
            },
        contentAlignment = Alignment.TopStart
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // When showBackButton is false, both the badge and its 12 dp spacer are skipped,
                // so the titles start at the row's 16 dp left padding.
                if (showBackButton) {
                    // Clicks use a remembered interaction source with a null indication, so
                    // tapping the badge shows no ripple.
                    GlossyIconBadge(
                        icon = painterResource(R.drawable.ic_back),
                        contentDescription = "Back",
                        modifier = Modifier.clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = onBack
                        ),
                        size = 36.dp
                    )
                    Spacer(modifier = Modifier.width(12.dp))
                }

                Column {
                    // A lineHeight equal to the font size trims the extra line spacing, so the 6
                    // dp spacer alone sets the gap to the subtitle.
                    Text(
                        text = "Favorites",
                        color = Color.White,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = tradeWindsFontFamily,
                        lineHeight = 20.sp
                    )
                    Spacer(modifier = Modifier.height(6.dp))
                    Text(
                        text = "Widgets you've favorited",
                        color = textMuted,
                        fontSize = 13.sp,
                        lineHeight = 13.sp
                    )
                }
            }

            // The empty state fills the remaining height and centers its message. Because
            // bottomContentPadding is applied first, the message is centered in the space above
            // that padding rather than in the full area.
            if (favorites.isEmpty()) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = contentPaddingHorizontal())
                        .padding(bottom = bottomContentPadding),
                    contentAlignment = Alignment.Center
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(text = "\u2661", fontSize = 50.sp)
                        Spacer(modifier = Modifier.height(14.dp))
                        Text(
                            text = "No favorites yet",
                            color = Color.White,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = tradeWindsFontFamily
                        )
                        Spacer(modifier = Modifier.height(6.dp))
                        Text(
                            text = "Tap the heart on a widget's screen to add it here",
                            color = textMuted,
                            fontSize = 14.sp
                        )
                    }
                }
            } else {
                // verticalScroll comes before the padding, so the padding is part of the scrolled
                // content. The bottom padding therefore appears only after the last row and
                // scrolls with the list.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = contentPaddingHorizontal())
                        .padding(bottom = bottomContentPadding)
                ) {
                    // chunked(2) splits the favorites into pairs in the order getFavoritedWidgets
                    // returns them. For example, five favorites give rows of 2, 2 and 1.
                    favorites.chunked(2).forEach { rowItems ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 8.dp),
                            horizontalArrangement = Arrangement.spacedBy(16.dp)
                        ) {
                            // Each card takes weight 1f, so two cards split the width left after
                            // the 16 dp gap. Every card is fixed at 150 dp tall, with its favorite
                            // badge turned off.
                            rowItems.forEach { info ->
                                CategoryWidgetCard(
                                    widget = info,
                                    modifier = Modifier.weight(1f),
                                    cardHeight = 150.dp,
                                    showFavoriteBadge = false,
                                    onClick = { onWidgetClick(info) }
                                )
                            }
                            // Keep a lone card at half width.
                            if (rowItems.size == 1) {
                                // This spacer fills the second weighted slot. spacedBy still adds
                                // the gap before it, so in a 328 dp row the lone card gets (328 −
                                // 16) / 2 = 156 dp, the same width as a card in a full row.
                                Spacer(modifier = Modifier.weight(1f))
                            }
                        }
                    }
                }
            }
        }
    }
}
