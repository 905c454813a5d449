/*
 * Draws a neon-styled calculator widget body with Glance from a CalcState. It shows a display
 * panel and four rows of keys inside a square frame sized to the host. The panel reads the pending
 * label and the display text from CalculatorEngine. Each key sends its label to
 * NeonCompactKeyAction through CalcKeyParam. The frame gives the panel and each key row an equal
 * weight, so the panel takes one fifth of the frame height.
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
import com.quarora.app.presentation.widgets.calculator.NeonCompactKeyAction
import com.quarora.app.presentation.widgets.calculator.CalcKeyParam

/**
 * Neon compact calculator — a display panel above four rows of neon keys,
 * wrapped in a square frame sized to the smaller host dimension.
 */
@Composable
fun CalcNeonCompactContent(s: CalcState) {
    // The square side is the smaller host dimension minus the 20dp taken by the outer Box's 10dp
    // padding on each side. For example, a 250x180dp host gives boxW 230, boxH 160 and side 160. A
    // dimension of 20dp or less is used as is, so the side never goes to zero or below.
    val scale = widgetFontScale()
    val size = LocalSize.current
    val inset = 20.dp
    val boxW = if (size.width > inset) size.width - inset else size.width
    val boxH = if (size.height > inset) size.height - inset else size.height
    val side = if (boxW >= boxH) boxH else boxW

    Box(
        modifier = GlanceModifier.fillMaxSize().padding(10.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The panel Box and the four NeonKeyRow calls each use defaultWeight in this Column. They
        // therefore share the height left after the 6dp padding equally.
        Column(
            modifier = GlanceModifier
                .width(side).height(side)
                .background(ImageProvider(R.drawable.wbg_glass_transparent))
                .cornerRadius(22.dp)
                .padding(6.dp),
        ) {
            // Display panel (raised screen area)
            Box(
                modifier = GlanceModifier.fillMaxWidth().defaultWeight().padding(1.5.dp),
            ) {
                // Display text grows with the widget font scale but never beyond 1.3 times its
                // base size. Key labels below use the uncapped scale.
                val displayScale = scale.coerceAtMost(1.3f)
                Row(
                    modifier = GlanceModifier
                        .fillMaxSize()
                        .background(ImageProvider(R.drawable.calc_display_bg_neon))
                        .padding(horizontal = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The pending label sits at the left at a 6sp base size and takes only the
                    // width it needs.
                    Text(
                        text = CalculatorEngine.pendingLabel(s),
                        style = TextStyle(
                            color = ColorProvider(R.color.literary_label),
                            fontSize = (6 * displayScale).sp,
                            fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily,
                        ),
                        maxLines = 1,
                    )
                    // The weighted Box fills the rest of the row and right-aligns the result next
                    // to the pending label.
                    Box(
                        modifier = GlanceModifier.fillMaxHeight().defaultWeight(),
                        contentAlignment = Alignment.CenterEnd,
                    ) {
                        val shown = CalculatorEngine.display(s)
                        // The base size steps down as the shown string gets longer, to keep it on
                        // one line. For example, "123456789" has 9 characters and gets 11. With a
                        // display scale of 1.3, that becomes 14.3sp.
                        val fontSize = when {
                            shown.length <= 8 -> 14
                            shown.length <= 12 -> 11
                            shown.length <= 16 -> 9
                            else -> 7
                        }
                        Text(
                            text = shown,
                            style = TextStyle(
                                color = ColorProvider(R.color.widget_text_primary),
                                fontSize = (fontSize * displayScale).sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily,
                            ),
                            maxLines = 1,
                        )
                    }
                }
            }

            // The ColumnScope is passed so each row can take an equal vertical weight. The last
            // row has four keys rather than five, so each of its keys is wider.
            NeonKeyRow(this, listOf("7", "8", "9", "÷", "C"), scale)
            NeonKeyRow(this, listOf("4", "5", "6", "×", "⌫"), scale)
            NeonKeyRow(this, listOf("1", "2", "3", "−", "%"), scale)
            NeonKeyRow(this, listOf("0", ".", "+", "="), scale)
        }
    }
}

/**
 * Labels in this set get the accent background, and digits and "." get the plain one. The match is
 * by exact string, so these symbols must be the same characters as the row labels.
 */
private val NEON_ACCENT_KEYS = setOf("÷", "×", "−", "+", "=", "C", "⌫", "%")

@Composable
private fun NeonKey(label: String, scale: Float, modifier: GlanceModifier) {
    val accent = label in NEON_ACCENT_KEYS
    val keyBg = if (accent) R.drawable.calc_key_neon_accent else R.drawable.calc_key_neon
    // The weighted modifier from the row is applied here, and the 1.5dp padding leaves a gap
    // between neighbouring keys.
    Box(modifier = modifier.padding(1.5.dp)) {
        Box(
            modifier = GlanceModifier
                .fillMaxSize()
                .background(ImageProvider(keyBg))
                .clickable(
                    actionRunCallback<NeonCompactKeyAction>(
                        actionParametersOf(CalcKeyParam to label),
                    ),
                ),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = label,
                style = TextStyle(
                    color = ColorProvider(R.color.widget_text_primary),
                    // Normal weight; uniform font size for all keys.
                    fontSize = (11 * scale).sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily,
                ),
                maxLines = 1,
            )
        }
    }
}

@Composable
private fun NeonKeyRow(scope: ColumnScope, labels: List<String>, scale: Float) {
    // defaultWeight is only available inside a ColumnScope, so it is entered through with(scope).
    // Inside the Row lambda, RowScope then supplies the horizontal weight for each key.
    Row(modifier = with(scope) { GlanceModifier.fillMaxWidth().defaultWeight() }) {
        labels.forEach { label ->
            NeonKey(label, scale, GlanceModifier.fillMaxHeight().defaultWeight())
        }
    }
}
