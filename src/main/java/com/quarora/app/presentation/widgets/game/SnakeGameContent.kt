/*
 * Renders the snake widget with Glance: a glass panel holds a caller-supplied board image between
 * two weighted spacers. Below the board sits either four direction buttons or, when the state's
 * status is "GAME_OVER", a Restart label. All sizes are derived from LocalSize: the board takes a
 * scaled share of the space left after padding and the control row, and the buttons are sized from
 * the width. Each control sends a command string through SnakeGameActionCallback under
 * SnakeGameActionParam. This composable only lays out the board image and draws no game cells
 * itself.
 */
package com.quarora.app.presentation.widgets.game

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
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
import androidx.glance.unit.ColorProvider

import com.quarora.app.R

@Composable
fun SnakeGameContent(state: SnakeGameState, boardImage: ImageProvider, sizeScale: Float = 1.0f, appWidgetId: Int = -1) {
    val size = LocalSize.current
    val fontScale = com.quarora.app.core.ui.widgetFontScale()
    // sizeScale is clamped to 0.8–1.2 before choosing the board inset, so any value outside that
    // range picks the nearest end factor.
    val normalizedSizeScale = sizeScale.coerceIn(0.8f, 1.2f)

    val titleFontSize = (11 * fontScale.coerceIn(0.8f, 1.3f)).sp

    val outerPadding = 2.dp
    val panelPadding = 10.dp
    val dpadHeight = 44.dp
    val dpadSpacing = 8.dp
    // Height left for the board after the outer and panel padding on both sides, the d-pad row and
    // the gap; a 250×200 dp widget gives 200 − 24 − 44 − 8 = 124 dp. Small widgets can make this
    // negative, hence the clamp below.
    val boardAreaHeight = size.height - ((outerPadding + panelPadding) * 2f) - dpadHeight - dpadSpacing
    val availableWidth = (size.width - ((outerPadding + panelPadding) * 2f)).coerceAtLeast(0.dp)
    val availableHeight = boardAreaHeight.coerceAtLeast(0.dp)
    // Scales at the low end shrink the board to 72% of the free square, the high end uses all of
    // it, and anything strictly between uses 86%.
    val boardInsetFactor = when {
        normalizedSizeScale <= 0.8f -> 0.72f
        normalizedSizeScale >= 1.2f -> 1.0f
        else -> 0.86f
    }
    // The board stays square, bounded by the smaller free dimension; in the 250×200 example
    // min(226, 124) × 0.86 ≈ 106.6 dp. It never drops below 40 dp, even when less space is free.
    val boardSize = (minOf(availableWidth, availableHeight) * boardInsetFactor).coerceAtLeast(40.dp)

    val directionGap = 6.dp
    // Four buttons with three gaps across the width, capped by the d-pad row height
    val directionButtonSize = minOf((availableWidth - (directionGap * 3f)) / 4f, dpadHeight - panelPadding)
        .coerceIn(22.dp, 34.dp)

    // Taps anywhere on the widget outside the board and buttons go to openGameEditAction with this
    // appWidgetId, passed through even when it is the default −1.
    androidx.glance.layout.Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .padding(outerPadding)
            .clickable(openGameEditAction(appWidgetId)),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = GlanceModifier
                .fillMaxSize()
                .background(ImageProvider(R.drawable.wbg_glass_transparent))
                .cornerRadius(22.dp)
                .padding(panelPadding),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Equal-weight spacers above and below centre the board vertically in the height the
            // control row leaves.
            Spacer(modifier = GlanceModifier.defaultWeight())

            // Tapping the board sends "TOGGLE_PAUSE", so the board itself serves as the pause
            // control.
            Box(
                modifier = GlanceModifier
                    .size(boardSize)
                    .cornerRadius(8.dp)
                    .clickable(
                        actionRunCallback<SnakeGameActionCallback>(
                            actionParametersOf(SnakeGameActionParam to "TOGGLE_PAUSE")
                        )
                    ),
                contentAlignment = Alignment.Center
            ) {
                androidx.glance.Image(
                    provider = boardImage,
                    contentDescription = "Snake Game Board",
                    modifier = GlanceModifier.fillMaxSize()
                )
            }

            Spacer(modifier = GlanceModifier.defaultWeight())

            // Status is compared as a plain string; every other value, including unexpected ones,
            // shows the d-pad.
            if (state.status == "GAME_OVER") {
                // Uses the same dpadHeight as the d-pad row, so the board keeps its position when
                // the game ends.
                Box(
                    modifier = GlanceModifier.height(dpadHeight).fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    androidx.glance.text.Text(
                        text = "Restart",
                        modifier = GlanceModifier
                            .clickable(
                                actionRunCallback<SnakeGameActionCallback>(
                                    actionParametersOf(SnakeGameActionParam to "RESET")
                                )
                            )
                            .background(ImageProvider(R.drawable.wbg_glass_capsule))
                            .padding(horizontal = 8.dp, vertical = 2.dp),
                        style = androidx.glance.text.TextStyle(
                            color = ColorProvider(Color.White),
                            fontSize = (9 * fontScale.coerceIn(0.8f, 1.2f)).sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = com.quarora.app.core.util.WidgetThemeHelper.poppinsGlanceFontFamily
                        )
                    )
                }
            } else {
                Row(
                    modifier = GlanceModifier.height(dpadHeight).fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The three fixed gaps here match the directionGap × 3 subtracted when sizing
                    // the buttons.
                    DirectionButton(R.drawable.ic_snake_arrow_left, "MOVE_LEFT", directionButtonSize)
                    Spacer(modifier = GlanceModifier.width(directionGap))
                    DirectionButton(R.drawable.ic_snake_arrow_up, "MOVE_UP", directionButtonSize)
                    Spacer(modifier = GlanceModifier.width(directionGap))
                    DirectionButton(R.drawable.ic_snake_arrow_down, "MOVE_DOWN", directionButtonSize)
                    Spacer(modifier = GlanceModifier.width(directionGap))
                    DirectionButton(R.drawable.ic_snake_arrow_right, "MOVE_RIGHT", directionButtonSize)
                }
            }
        }
    }
}

/**
 * Round button that sends its action string through SnakeGameActionCallback; its icon has a null
 * description and is drawn at 40% of the button size.
 */
@Composable
private fun DirectionButton(iconRes: Int, action: String, buttonSize: Dp) {
    androidx.glance.layout.Box(
        modifier = GlanceModifier
            .size(buttonSize)
            .background(ImageProvider(R.drawable.wbg_snake_dpad_button))
            .cornerRadius(100.dp)
            .clickable(
                actionRunCallback<SnakeGameActionCallback>(actionParametersOf(SnakeGameActionParam to action))
            ),
        contentAlignment = Alignment.Center
    ) {
        androidx.glance.Image(
            provider = ImageProvider(iconRes),
            contentDescription = null,
            modifier = GlanceModifier.size(buttonSize * 0.4f)
        )
    }
}
