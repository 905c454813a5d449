/*
 * Draws the Magic 8-Ball widget in Glance: a glass panel holding a pre-rendered ball bitmap,
 * centred by two weighted spacers, with a one-line answer or prompt beneath it. The ball's size
 * comes from the live widget size minus fixed padding and a text reserve, then a three-step
 * multiplier chosen from the clamped size scale. The ball box carries a callback action that sends
 * "SHAKE" to MagicEightBallActionCallback, while the outer box carries openGameEditAction for the
 * given widget id.
 */
package com.quarora.app.presentation.widgets.game

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalSize
import androidx.glance.GlanceModifier
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.quarora.app.R
import com.quarora.app.core.ui.widgetFontScale
import com.quarora.app.core.util.WidgetThemeHelper

@Composable
fun MagicEightBallContent(
    state: MagicEightBallState,
    ballImage: androidx.glance.ImageProvider,
    sizeScale: Float = 1f,
    appWidgetId: Int = -1
) {
    val size = androidx.glance.LocalSize.current
    val fontScale = widgetFontScale()
    // Clamping to 0.8–1.2 means only the two endpoints and the middle band matter to the
    // multiplier below.
    val safeScale = sizeScale.coerceIn(0.8f, 1.2f)
    val gap = (12 * fontScale.coerceIn(0.8f, 1.3f)).sp
    // The font scale is clamped to 0.8–1.3, so the answer text ranges from 8sp to 13sp.
    val answerFontSize = (10 * fontScale.coerceIn(0.8f, 1.3f)).sp
    
    // Ball sizing logic
    val horizontalPadding = 16.dp + 24.dp
    // The outer 8dp and inner 12dp paddings are already folded into these fixed reserves.
    val verticalPadding = 16.dp + 16.dp
    // This space is kept below the ball for the single line of answer text.
    val textReserve = 32.dp
    // The floor at zero stops a very small widget from producing a negative width.
    val availableWidth = (size.width - horizontalPadding).coerceAtLeast(0.dp)
    val availableHeight = (size.height - verticalPadding - textReserve).coerceAtLeast(0.dp)
    
    // For example, a scale of 1.0 falls into the else branch and gives 0.86.
    val sizeMultiplier = when {
        safeScale <= 0.8f -> 0.72f
        safeScale >= 1.2f -> 1.0f
        else -> 0.86f
    }
    // Example: a 200×200dp widget gives a width of 160dp and a height of 200−32−32=136dp, so the
    // ball is 136×0.86≈117dp. The 40dp floor applies even if that exceeds the space left.
    val ballSize = (minOf(availableWidth, availableHeight) * sizeMultiplier).coerceAtLeast(40.dp)

    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .padding(8.dp)
            .clickable(openGameEditAction(appWidgetId)),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = GlanceModifier
                .fillMaxSize()
                .background(ImageProvider(R.drawable.wbg_glass_transparent))
                .cornerRadius(22.dp)
                .padding(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Equal weights on this spacer and the one below centre the ball vertically within the
            // space the text leaves.
            Spacer(modifier = GlanceModifier.defaultWeight())
            
            // The Ball Image
            Box(
                modifier = GlanceModifier
                    .size(ballSize)
                    .clickable(actionRunCallback<MagicEightBallActionCallback>(actionParametersOf(MagicEightBallActionParam to "SHAKE"))),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    provider = ballImage,
                    contentDescription = "8-Ball",
                    modifier = GlanceModifier.fillMaxSize()
                )
            }
            
            androidx.glance.layout.Spacer(modifier = GlanceModifier.defaultWeight())
            
            // Answer or Prompt
            Text(
                text = if (state.isShowingAnswer) state.answer else "Tap Ball to Shake",
                style = TextStyle(
                    color = ColorProvider(Color.White),
                    fontSize = answerFontSize,
                    fontWeight = FontWeight.Medium,
                    fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily,
                    textAlign = androidx.glance.text.TextAlign.Center
                ),
                maxLines = 1
            )
        }
    }
}
