/*
 * Draws the Glass Pad calculator widget with Glance: a square panel holding a one-line display and
 * five rows of keys, all read from the given CalcState. The panel's side is the smaller of the
 * widget's width and height after the outer margin. The display shows
 * CalculatorEngine.pendingLabel and CalculatorEngine.display for that state. Every key is a
 * GlassKey whose click runs GlassPadKeyAction with the key's literal label as CalcKeyParam, so the
 * callback gets texts such as "÷", "−" or "⌫". GlassKeyRow picks each key's background.
 */
package com.quarora.app.presentation.widgets.calculator.designs.ui

import androidx.compose.runtime.Composable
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
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxHeight
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.quarora.app.R
import com.quarora.app.core.ui.widgetFontScale
import com.quarora.app.core.util.WidgetThemeHelper
import com.quarora.app.presentation.widgets.calculator.CalcState
import com.quarora.app.presentation.widgets.calculator.CalculatorEngine
import com.quarora.app.presentation.widgets.calculator.GlassPadKeyAction
import com.quarora.app.presentation.widgets.calculator.CalcKeyParam

/**
 * Glass Pad calculator: a square glass panel holding a display row and a five-row keypad.
 */
@Composable
fun CalcGlassPadContent(s: CalcState) {
    val fontScale = widgetFontScale()
    val size = LocalSize.current
    // Subtracts 20dp to match the 10dp padding on each side of the outer Box. A size of 20dp or
    // less is used as it is, so the result never reaches zero or goes negative. For example, a
    // 180×250dp widget gives 160×230dp.
    val safeW = if (size.width > 20.dp) size.width - 20.dp else size.width
    val safeH = if (size.height > 20.dp) size.height - 20.dp else size.height
    // Takes the smaller side so the square fits both ways. In the example above the side is 160dp.
    val side = if (safeW < safeH) safeW else safeH

    Box(
        modifier = GlanceModifier.fillMaxSize().padding(10.dp),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = GlanceModifier
                .width(side).height(side)
                .background(ImageProvider(R.drawable.wbg_glass_transparent))
                .cornerRadius(22.dp)
                .padding(8.dp),
        ) {
            // The display and the five key rows each use defaultWeight. The six weighted children
            // therefore split the panel height equally, and the display gets one sixth.
            Box(modifier = GlanceModifier.fillMaxWidth().defaultWeight().padding(2.dp)) {
                // Display text is capped so it doesn't overflow at large font scales
                val textScale = fontScale.coerceAtMost(1.3f)
                Row(
                    modifier = GlanceModifier.fillMaxSize()
                        .background(ImageProvider(R.drawable.calc_display_bg))
                        .padding(horizontal = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // This is the small label drawn before the value. It starts at 7sp and is
                    // scaled by the same capped textScale as the value.
                    Text(
                        text = CalculatorEngine.pendingLabel(s),
                        style = TextStyle(
                            color = ColorProvider(R.color.literary_label),
                            fontSize = (7 * textScale).sp,
                            fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily,
                        ),
                        maxLines = 1,
                    )
                    val disp = CalculatorEngine.display(s)
                    // Steps the font size down as the text gets longer before applying textScale.
                    // A 10-character value falls in the ≤12 band and gets 13sp. At the 1.3 cap
                    // that becomes 16.9sp.
                    val rs = when { disp.length <= 8 -> 16; disp.length <= 12 -> 13; disp.length <= 16 -> 10; else -> 8 }
                    Box(
                        modifier = GlanceModifier.defaultWeight().fillMaxHeight(),
                        contentAlignment = Alignment.CenterEnd,
                    ) {
                        Text(
                            text = disp,
                            style = TextStyle(
                                color = ColorProvider(R.color.widget_text_primary),
                                fontSize = (rs * textScale).sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily,
                            ),
                            maxLines = 1,
                        )
                    }
                }
            }
            // Passing true gives every key in the top row the function background, not just the
            // last key.
            GlassKeyRow(listOf("C", "%", "⌫", "÷"), true, fontScale)
            GlassKeyRow(listOf("7", "8", "9", "×"), false, fontScale)
            GlassKeyRow(listOf("4", "5", "6", "−"), false, fontScale)
            GlassKeyRow(listOf("1", "2", "3", "+"), false, fontScale)
            // The bottom row is split into two equal weighted halves. "0" fills the left half
            // alone, so it is as wide as two normal keys. "." and "=" share the right half, which
            // keeps them lined up with the four-column rows above.
            Row(modifier = GlanceModifier.fillMaxWidth().defaultWeight()) {
                Row(modifier = GlanceModifier.defaultWeight().fillMaxHeight()) {
                    GlassKey("0", R.drawable.calc_key_glass, fontScale, GlanceModifier.defaultWeight().fillMaxHeight())
                }
                Row(modifier = GlanceModifier.defaultWeight().fillMaxHeight()) {
                    GlassKey(".", R.drawable.calc_key_glass, fontScale, GlanceModifier.defaultWeight().fillMaxHeight())
                    // "=" is the only key that uses the calc_key_glass_eq background.
                    GlassKey("=", R.drawable.calc_key_glass_eq, fontScale, GlanceModifier.defaultWeight().fillMaxHeight())
                }
            }
        }
    }
}

@Composable
private fun GlassKey(label: String, bg: Int, scale: Float, modifier: GlanceModifier) {
    // The outer 2dp padding makes the gaps between keys. The background and click handler sit on
    // the inner Box, so taps in a gap trigger nothing.
    Box(modifier = modifier.padding(2.dp)) {
        Box(
            modifier = GlanceModifier.fillMaxSize()
                .background(ImageProvider(bg))
                .clickable(actionRunCallback<GlassPadKeyAction>(actionParametersOf(CalcKeyParam to label))),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = label,
                style = TextStyle(
                    color = ColorProvider(R.color.widget_text_primary),
                    fontSize = (12 * scale).sp, fontWeight = FontWeight.Normal,
                    fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily,
                ),
                maxLines = 1,
            )
        }
    }
}

/**
 * Must extend ColumnScope so that defaultWeight on the Row can share the panel height. The
 * background is chosen by position: with allFn false, only the last label (the operator column)
 * gets calc_key_glass_fn.
 */
@Composable
private fun ColumnScope.GlassKeyRow(labels: List<String>, allFn: Boolean, scale: Float) {
    Row(modifier = GlanceModifier.fillMaxWidth().defaultWeight()) {
        labels.forEachIndexed { i, label ->
            val bg = if (allFn || i == labels.lastIndex) R.drawable.calc_key_glass_fn else R.drawable.calc_key_glass
            // Each key gets an equal weight, so the labels split the row width evenly.
            GlassKey(label, bg, scale, GlanceModifier.defaultWeight().fillMaxHeight())
        }
    }
}
