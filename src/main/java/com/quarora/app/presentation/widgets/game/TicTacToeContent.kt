/*
 * Renders a tic-tac-toe home-screen widget with Glance and sizes a square 3x3 board from the
 * widget's current size. TicTacToeContent computes the cell size, mark font size and corner radius
 * once. It then shows either a side-choice prompt, when no human side is set, or a status header
 * above the board. Each button, cell and the reset glyph sends a click to TicTacToeActionCallback,
 * carrying either a string action under TicTacToeActionParam or a cell index under
 * TicTacToeCellIndexParam. The outer box itself runs openGameEditAction for the widget id.
 */
package com.quarora.app.presentation.widgets.game

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.ImageProvider
import androidx.glance.LocalSize
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.quarora.app.R
import com.quarora.app.core.ui.widgetFontScale
import com.quarora.app.core.util.WidgetThemeHelper

/**
 * Takes the board's cell size, corner radius and mark font so the two side buttons look exactly
 * like board cells in the space the board would use.
 */
@Composable
private fun SideChoicePrompt(
    boardAreaModifier: GlanceModifier,
    cellSize: Dp,
    cellCornerRadius: Dp,
    textFontSize: TextUnit,
    markFontSize: TextUnit
) {
    val labelStyle = TextStyle(
        color = ColorProvider(Color.White.copy(alpha = 0.85f)),
        fontSize = textFontSize,
        fontWeight = FontWeight.Medium,
        textAlign = TextAlign.Center,
        fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
    )

    Text(
        text = "Choose your side",
        modifier = GlanceModifier.padding(top = 4.dp, bottom = 4.dp),
        style = labelStyle
    )

    // The caller passes a modifier with defaultWeight, so this box fills the height left under the
    // label and centres the buttons in it.
    Box(
        modifier = boardAreaModifier,
        contentAlignment = Alignment.Center
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The action values "CHOOSE_X" and "CHOOSE_O" are sent through TicTacToeActionParam.
            // They must match what TicTacToeActionCallback expects.
            SideChoiceButton("X", cellSize, cellCornerRadius, markFontSize, "CHOOSE_X")
            Spacer(modifier = GlanceModifier.width(12.dp))
            SideChoiceButton("O", cellSize, cellCornerRadius, markFontSize, "CHOOSE_O")
        }
    }
}

/**
 * Draws one board-styled square showing a mark, but its click sends the given string under
 * TicTacToeActionParam rather than a cell index.
 */
@Composable
private fun SideChoiceButton(
    mark: String,
    cellSize: Dp,
    cornerRadius: Dp,
    fontSize: TextUnit,
    actionValue: String
) {
    Box(
        modifier = GlanceModifier
            .size(cellSize)
            .padding(2.dp)
            .background(ImageProvider(R.drawable.wbg_glass_square))
            .cornerRadius(cornerRadius)
            .clickable(
                actionRunCallback<TicTacToeActionCallback>(
                    actionParametersOf(TicTacToeActionParam to actionValue)
                )
            ),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = mark,
            style = TextStyle(
                color = ColorProvider(Color.White),
                fontSize = fontSize,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
            )
        )
    }
}

/**
 * Takes sizeScale clamped to 0.8–1.2 to pick how much of the free space the board uses. Takes
 * appWidgetId only to build the edit action, with -1 when none is given.
 */
@Composable
fun TicTacToeContent(
    state: TicTacToeState,
    sizeScale: Float = 1f,
    appWidgetId: Int = -1
) {
    val size = LocalSize.current
    val fontScale = widgetFontScale()
    val contentPadding = 12.dp
    val boxPadding = 8.dp
    val headerHeight = 34.dp
    val cellGap = 6.dp
    // The font scale is clamped before use: a scale of 1.5 becomes 1.3, giving 15.6sp, and 0.5
    // becomes 0.8, giving 9.6sp.
    val labelFontSize: TextUnit =
        (12f * fontScale.coerceIn(0.8f, 1.3f)).sp

    // Subtracts the outer box padding and the column's horizontal content padding, each on both
    // sides, never going below zero.
    val widthAfterPadding = (size.width - boxPadding * 2 - contentPadding * 2).coerceAtLeast(0.dp)
    // Subtracts boxPadding four times, for the outer box and the column's top and bottom, plus the
    // header height. A 200dp-tall widget leaves 200 - 16 - 16 - 34 = 134dp.
    val contentHeight = (size.height - boxPadding * 2 - boxPadding * 2 - headerHeight)
        .coerceAtLeast(0.dp)

    val scaleFactor = sizeScale.coerceIn(0.8f, 1.2f)
    // Taking the smaller side keeps the square board inside both dimensions.
    val boardMaxSize = minOf(widthAfterPadding, contentHeight)
    // The board takes a smaller share of the available space at smaller size scales.
    val shrinkFactor = when {
        // After the clamp, only exactly 0.8 or 1.2 hit the first two branches. Every value in
        // between, including the default 1, maps to 0.86.
        scaleFactor <= 0.8f -> 0.72f
        scaleFactor >= 1.2f -> 1.0f
        else -> 0.86f
    }
    // The 40dp floor keeps the cell size positive on tiny widgets: (40 - 16 - 12) / 3 = 4dp.
    val gridSize = (boardMaxSize * shrinkFactor).coerceAtLeast(40.dp)

    // Removes the inner padding on both sides and the two gaps between three cells. For example,
    // 134dp × 0.86 ≈ 115.2dp gives (115.2 - 16 - 12) / 3 ≈ 29.1dp per cell.
    val cellSize = (gridSize - boxPadding * 2 - cellGap * 2) / 3
    // The mark font is 40% of the cell's dp value, so a 29.1dp cell gets about 11.6sp.
    val markFontSize: TextUnit = (0.4f * cellSize.value).sp
    // The radius is 18% of the cell size, held between 6dp and 14dp; a 29.1dp cell gives 5.2dp,
    // which is raised to 6dp.
    val cellCornerRadius = (cellSize.value * 0.18f).dp
        .coerceIn(6.dp, 14.dp)

    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .padding(boxPadding)
            .clickable(openGameEditAction(appWidgetId)),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = GlanceModifier
                .fillMaxSize()
                .background(ImageProvider(R.drawable.wbg_glass_transparent))
                .cornerRadius(22.dp)
                .padding(
                    start = contentPadding,
                    top = boxPadding,
                    end = contentPadding,
                    bottom = boxPadding
                ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // An empty humanSide means no side has been chosen yet. The prompt replaces
            // everything, and return@Column skips the header and board below.
            if (state.humanSide.isEmpty()) {
                SideChoicePrompt(
                    boardAreaModifier = GlanceModifier
                        .defaultWeight()
                        .fillMaxWidth(),
                    cellSize = cellSize,
                    cellCornerRadius = cellCornerRadius,
                    textFontSize = labelFontSize,
                    markFontSize = markFontSize
                )
                return@Column
            }

            Row(
                modifier = GlanceModifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The weighted box takes all width not used by the reset glyph, keeping the glyph
                // at the end. Its status text is limited to one line.
                Box(modifier = GlanceModifier.defaultWeight()) {
                    Text(
                        text = state.status,
                        maxLines = 1,
                        style = TextStyle(
                            color = ColorProvider(statusColor(state)),
                            fontSize = labelFontSize,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Start,
                            fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                        )
                    )
                }
                // Sends the string action "RESET" through the same callback used for side choices.
                Text(
                    text = "↻",
                    modifier = GlanceModifier
                        .clickable(
                            actionRunCallback<TicTacToeActionCallback>(
                                actionParametersOf(TicTacToeActionParam to "RESET")
                            )
                        )
                        .padding(4.dp),
                    style = TextStyle(
                        color = ColorProvider(Color.White.copy(alpha = 0.7f)),
                        fontSize = labelFontSize,
                        fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                    )
                )
            }

            // The weight gives the board all the column height left under the header, and the grid
            // is centred in it.
            Box(
                modifier = GlanceModifier
                    .defaultWeight()
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // Builds the board row by row, with index = row * 3 + col; row 1, col 2 reads
                    // state.board[5]. This needs board to hold at least nine entries.
                    for (row in 0 until 3) {
                        // Spacers go only between rows and between cells, so two gaps per axis
                        // match the cellGap * 2 taken out in the cell-size calculation.
                        if (row > 0) Spacer(modifier = GlanceModifier.height(cellGap))
                        Row {
                            for (col in 0 until 3) {
                                if (col > 0) Spacer(modifier = GlanceModifier.width(cellGap))
                                val index = row * 3 + col
                                TicTacToeCell(
                                    value = state.board[index],
                                    index = index,
                                    cellSize = cellSize,
                                    cornerRadius = cellCornerRadius,
                                    fontSize = markFontSize
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one board square whose click sends its 0–8 index under TicTacToeCellIndexParam. Empty
 * squares stay clickable.
 */
@Composable
private fun TicTacToeCell(
    value: String,
    index: Int,
    cellSize: Dp,
    cornerRadius: Dp,
    fontSize: TextUnit
) {
    // An empty value still renders a Text element, but in a transparent colour, so nothing shows
    // on the square.
    val textColor = if (value.isEmpty()) Color.Transparent else Color.White

    Box(
        modifier = GlanceModifier
            .size(cellSize)
            .padding(2.dp)
            .background(ImageProvider(R.drawable.wbg_glass_square))
            .cornerRadius(cornerRadius)
            .clickable(
                actionRunCallback<TicTacToeActionCallback>(
                    actionParametersOf(TicTacToeCellIndexParam to index)
                )
            ),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = value,
            style = TextStyle(
                color = ColorProvider(textColor),
                fontSize = fontSize,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
            )
        )
    }
}

/**
 * Compares status against the exact string "Draw!". A finished game that is not a draw gets full
 * white, a draw gets 70% alpha whether or not gameOver is set, and any other state gets 85% alpha.
 */
private fun statusColor(state: TicTacToeState): Color = when {
    state.gameOver && state.status != "Draw!" -> Color.White
    state.status == "Draw!" -> Color.White.copy(alpha = 0.7f)
    else -> Color.White.copy(alpha = 0.85f)
}
