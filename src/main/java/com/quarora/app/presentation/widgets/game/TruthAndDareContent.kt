/*
 * Draws a Truth or Dare home-screen widget: a spinner image on top and the current prompt text
 * below, both inside a rounded glass background. The wheel's size comes from the widget's current
 * size, a clamped scale factor and a 60dp footer reserve. Tapping the wheel runs
 * TruthAndDareActionCallback with GameActionParam set to "SPIN". The outer box is clickable with
 * openGameEditAction for the widget id. The prompt's opacity depends on state.mode.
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
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

import com.quarora.app.R
import com.quarora.app.core.ui.widgetFontScale
import com.quarora.app.core.util.WidgetThemeHelper

/**
 * sizeScale is clamped before use, and appWidgetId defaults to -1, which is passed unchanged to
 * openGameEditAction.
 */
@Composable
fun TruthAndDareContent(
    state: TruthAndDareState,
    spinnerImage: androidx.glance.ImageProvider,
    sizeScale: Float = 1.0f,
    appWidgetId: Int = -1,
) {
    val widgetSize = LocalSize.current
    val fontScale = widgetFontScale()
    // The clamp keeps the scale inside the range the wheelRatio branches are written for.
    val safeScale = sizeScale.coerceIn(0.8f, 1.2f)
    // Subtracting 16dp matches the outer 8dp padding on each side, while sizes of 16dp or less are
    // kept as they are so they never go negative.
    val safeWidth  = if (widgetSize.width  > 16.dp) widgetSize.width  - 16.dp else widgetSize.width
    val safeHeight = if (widgetSize.height > 16.dp) widgetSize.height - 16.dp else widgetSize.height

    // Allocate at most `wheelRatio` of the available space to the spinner image,
    // leaving room below it for the prompt text.
    val wheelRatio = when {
        // For example, 0.8 gives 0.72, 1.2 gives 1.0, and any scale in between, such as 1.0, gives
        // 0.86.
        safeScale <= 0.8f -> 0.72f
        safeScale >= 1.2f -> 1.0f
        else -> 0.86f
    }
    val footerReserve = 60.dp
    // For a 200x180dp widget, the safe size is 184x164, the height minus the footer is 104, and
    // 104 × 0.86 ≈ 89dp; the 40dp floor still applies when little height is left.
    val wheelBySize = (minOf(safeWidth, (safeHeight - footerReserve).coerceAtLeast(0.dp)) * wheelRatio)
        .coerceAtLeast(40.dp)

    val centerSize = wheelBySize
    // With the font scale clamped to 0.8–1.3, the prompt ranges from 8 to 13sp.
    val promptSize = (10 * fontScale.coerceIn(0.8f, 1.3f)).sp

    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .padding(8.dp)
            .clickable(openGameEditAction(appWidgetId)),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = GlanceModifier
                .fillMaxSize()
                .background(ImageProvider(R.drawable.wbg_glass_transparent))
                .cornerRadius(22.dp)
                .padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 4.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box(
                modifier = GlanceModifier.size(centerSize).padding(vertical = 4.dp),
                contentAlignment = Alignment.Center,
            ) {
                Image(
                    provider = spinnerImage,
                    contentDescription = "Spin the bottle wheel",
                    modifier = GlanceModifier
                        .fillMaxSize()
                        .clickable(
                            actionRunCallback<TruthAndDareActionCallback>(
                                actionParametersOf(GameActionParam to "SPIN")
                            )
                        ),
                )
            }
            // defaultWeight gives the prompt whatever height the wheel box leaves over.
            Box(
                modifier = GlanceModifier.fillMaxWidth().defaultWeight().padding(top = 4.dp),
                contentAlignment = Alignment.Center,
            ) {
                // Any mode string other than the three named ones falls back to 0.85 opacity.
                val promptColor = when (state.mode) {
                    "SPINNING" -> Color.White.copy(alpha = 0.50f)
                    "TRUTH"    -> Color.White
                    "DARE"     -> Color.White.copy(alpha = 0.60f)
                    else       -> Color.White.copy(alpha = 0.85f)
                }
                // Prompts longer than three lines are cut off.
                Text(
                    text  = state.prompt,
                    style = TextStyle(
                        color = androidx.glance.unit.ColorProvider(promptColor),
                        fontSize = promptSize,
                        textAlign = TextAlign.Center,
                        fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily,
                    ),
                    maxLines = 3,
                )
            }
        }
    }
}
