package com.quarora.app.presentation.main

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quarora.app.core.theme.textMuted
import com.quarora.app.core.ui.proShimmer
import com.quarora.app.core.util.FavoritesLookup

private val CardShape = RoundedCornerShape(20.dp)

/** Side padding of the tab contents: wider on tablets. */
@Composable
fun contentPaddingHorizontal(): Dp = if (LocalConfiguration.current.screenWidthDp >= 600) 32.dp else 16.dp

/** Preview height of a full-width card: one cell row is slim, two rows medium, more rows tall. */
fun getWideWidgetPreviewHeight(widget: WidgetInfo): Dp = when (widgetCells(widget.displaySize).second) {
    1 -> 90.dp
    2 -> 150.dp
    else -> 220.dp
}

/**
 * A catalog card: the widget's preview ([cardHeight] tall), its name and size. Widgets other than
 * the free one of their category carry the PRO mark; [showFavoriteBadge] adds a heart to favourites.
 */
@Composable
fun CategoryWidgetCard(
    widget: WidgetInfo,
    modifier: Modifier = Modifier,
    cardHeight: Dp = 150.dp,
    sizeLabel: String = widget.displaySize,
    showFavoriteBadge: Boolean = true,
    onClick: () -> Unit,
) {
    val context = LocalContext.current
    // The && skips the favourites lookup when the badge is off. The result is remembered per
    // widget, so a favourite toggled elsewhere shows only once the card leaves composition or gets
    // another widget.
    val isFavorite = showFavoriteBadge && remember(widget) { widget in FavoritesLookup.getFavoritedWidgets(context) }
    Column(
        modifier = modifier
            .clip(CardShape)
            .background(Color(0x0CFFFFFF))
            .border(1.dp, Color(0x12FFFFFF), CardShape)
            .clickable(onClick = onClick)
            .padding(10.dp)
    ) {
        Box(modifier = Modifier.fillMaxWidth().height(cardHeight)) {
            // The preview is drawn for sizeLabel too, not just the caption, so a caller that
            // overrides it changes the previewed size.
            WidgetPreviewContent(widget.receiverClass, sizeLabel)
            // PRO sits top-end and the heart top-start, so the two marks never overlap.
            if (!widget.isFreeWidget) ProMark(Modifier.align(Alignment.TopEnd))
            if (isFavorite) Text(text = "\u2665", color = Color(0xFFE040FB), fontSize = 16.sp, modifier = Modifier.align(Alignment.TopStart))
        }
        Spacer(modifier = Modifier.height(8.dp))
        // One line with ellipsis keeps cards in the same row at the same height whatever the name
        // length.
        Text(text = widget.name, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Text(text = sizeLabel, color = textMuted, fontSize = 12.sp)
    }
}

/** A wide card of the Home screen's popular row: preview, name and description. */
@Composable
fun PopularWidgetCard(widget: WidgetInfo, modifier: Modifier = Modifier, onClick: () -> Unit) {
    Column(
        modifier = modifier
            .width(240.dp)
            .clip(CardShape)
            .background(Color(0x14FFFFFF))
            .border(1.dp, Color(0x1FFFFFFF), CardShape)
            .clickable(onClick = onClick)
            .padding(12.dp)
    ) {
        Box(modifier = Modifier.fillMaxWidth().height(130.dp)) {
            // Unlike the catalog card, this one always previews at the widget's own displaySize.
            WidgetPreviewContent(widget.receiverClass, widget.displaySize)
            if (!widget.isFreeWidget) ProMark(Modifier.align(Alignment.TopEnd))
        }
        Spacer(modifier = Modifier.height(10.dp))
        Text(text = widget.name, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
        // The description is capped at two lines so every card in the horizontal row keeps one
        // height.
        Text(text = widget.description, color = textMuted, fontSize = 12.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
    }
}

/** The "PRO" mark of a widget that is not its category's free one (WidgetInfo.isFreeWidget). */
@Composable
private fun ProMark(modifier: Modifier = Modifier) {
    // Clip comes before background and shimmer, so both stay inside the rounded shape. Padding is
    // last, so the purple fill also covers the space around the text.
    Text(
        text = "PRO",
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(Color(0xFF7C3AED))
            .proShimmer()
            .padding(horizontal = 6.dp, vertical = 2.dp),
        color = Color.White,
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold,
    )
}

/** The chevron at the end of a settings row. */
@Composable
fun CategoryRightArrow() {
    Text(text = "\u203A", color = Color.White.copy(alpha = 0.5f), fontSize = 24.sp)
}
