/*
 * Draws a Glance widget clock that spells the hour, minute and second as words inside a glass
 * capsule background image. GlassCapsuleClockContent sizes the capsule and font from LocalSize and
 * sizePercent, turns each time part into a word, and shrinks the font for longer words. It then
 * lays the three words out as equal-weight segments separated by narrow divider columns.
 */
package com.quarora.app.presentation.widgets.literary.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.ImageProvider
import androidx.glance.LocalSize
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxHeight
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import com.quarora.app.R
import com.quarora.app.core.ui.widgetFontScale
import com.quarora.app.core.util.PoppinsMultiLineText

@Composable
fun GlassCapsuleClockContent(
    hour12: Int,
    minute: Int,
    second: Int,
    accentColor: Color = Color.White,
    sizePercent: Int = 100,
) {
    val size = LocalSize.current
    // sizePercent falls into three bands: 120 or more, 80 or less, and everything between. The
    // same bands pick sizeFactor below.
    val sizeScale = when {
        sizePercent >= 120 -> 1.0f
        sizePercent <= 80 -> 0.70f
        else -> 0.82f
    }
    
    // The capsule never narrows below 60dp. For example, a 200dp-wide widget at sizePercent 100
    // gives 200 × 0.82 − 6 = 158dp.
    val capsuleWidth: Dp = ((size.width * sizeScale) - 6.dp).coerceAtLeast(60.dp)
    // The upper bound is held at 28dp or more so the coerceIn range is never inverted on very
    // short widgets. For example, a height of 60dp gives 39dp, times 0.82 is about 32dp, which
    // already lies within 28..54dp.
    val capsuleHeight: Dp = ((size.height * 0.65f).coerceIn(34.dp, 46.dp) * sizeScale).coerceIn(28.dp, (size.height - 6.dp).coerceAtLeast(28.dp))
    val baseFontSp = capsuleHeight.value * 0.28f
    val sizeFactor = when {
        sizePercent >= 120 -> 1.08f
        sizePercent <= 80 -> 0.78f
        else -> 0.88f
    }
    // With a 32dp capsule and a scale of 1, the size is 32 × 0.28 × 0.88 ≈ 7.9. It is clamped up
    // to 9.
    val fontSz = (baseFontSp * sizeFactor * widgetFontScale()).coerceIn(9f, 15f)

    val hourWord = getHourWord(hour12)
    // A zero minute reads "O'Clock", while a zero second reads "Zero".
    val minuteWord = if (minute == 0) "O'Clock" else getNumberWord(minute)
    val secondWord = if (second == 0) "Zero" else getNumberWord(second)

    val hourLines = splitTimeWord(hourWord)
    val minuteLines = splitTimeWord(minuteWord)
    val secondLines = splitTimeWord(secondWord)
    
    // Longer words get a smaller font so they fit their segment
    val hourSize = (getFontSizeForWord(hourWord, fontSz) + 1.5f).sp
    val minuteSize = (getFontSizeForWord(minuteWord, fontSz) + 1.5f).sp
    val secondSize = (getFontSizeForWord(secondWord, fontSz) + 1.5f).sp

    Box(
        modifier = GlanceModifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // For example, a 32dp capsule gets 8dp of horizontal padding. The padding never exceeds
        // 20dp.
        val capsulePad = (capsuleHeight.value * 0.25f).dp.coerceIn(8.dp, 20.dp)
        Box(
            modifier = GlanceModifier
                .width(capsuleWidth)
                .height(capsuleHeight)
                .background(ImageProvider(R.drawable.wbg_glass_capsule))
                .padding(horizontal = capsulePad, vertical = 2.dp),
            contentAlignment = Alignment.Center,
        ) {
            Row(
                modifier = GlanceModifier.fillMaxSize(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // defaultWeight gives the three segments equal shares of the width left after both
                // 10dp dividers.
                Box(modifier = GlanceModifier.defaultWeight().fillMaxHeight(), contentAlignment = Alignment.Center) {
                    PoppinsMultiLineText(lines = hourLines, color = accentColor, sizeSp = hourSize.value, weight = "medium")
                }
                NeonDivider()
                Box(modifier = GlanceModifier.defaultWeight().fillMaxHeight(), contentAlignment = Alignment.Center) {
                    PoppinsMultiLineText(lines = minuteLines, color = accentColor, sizeSp = minuteSize.value, weight = "medium")
                }
                NeonDivider()
                Box(modifier = GlanceModifier.defaultWeight().fillMaxHeight(), contentAlignment = Alignment.Center) {
                    PoppinsMultiLineText(lines = secondLines, color = accentColor, sizeSp = secondSize.value, weight = "medium")
                }
            }
        }
    }
}

@Composable
private fun NeonDivider() {
    // A 10dp column between the weighted segments holds the thin lines and dots.
    Column(
        modifier = GlanceModifier.width(10.dp).fillMaxHeight(),
        horizontalAlignment = Alignment.CenterHorizontally,
        content = ComposableSingletonsGlassCapsuleClockContent.separatorColumn,
    )
}

/**
 * The factor depends only on character count, spaces included. For example, "Forty Seven" has 11
 * characters, so it gets 0.82, and a base of 12 becomes 9.84.
 */
private fun getFontSizeForWord(word: String, baseSize: Float): Float {
    val len = word.length
    val factor = when {
        len >= 12 -> 0.76f
        len >= 10 -> 0.82f
        len >= 8 -> 0.90f
        else -> 1.0f
    }
    return (baseSize * factor).coerceIn(9.5f, 13.0f)
}

/**
 * Any value outside 1..11, including 0 and 12, maps to "Twelve".
 */
private fun getHourWord(hour12: Int): String = when (hour12) {
    1 -> "One"
    2 -> "Two"
    3 -> "Three"
    4 -> "Four"
    5 -> "Five"
    6 -> "Six"
    7 -> "Seven"
    8 -> "Eight"
    9 -> "Nine"
    10 -> "Ten"
    11 -> "Eleven"
    else -> "Twelve"
}

/**
 * Only 0..20 and the round tens up to 50 are spelled directly.
 */
private fun getNumberWord(value: Int): String = when (value) {
    0 -> "Zero"
    1 -> "One"
    2 -> "Two"
    3 -> "Three"
    4 -> "Four"
    5 -> "Five"
    6 -> "Six"
    7 -> "Seven"
    8 -> "Eight"
    9 -> "Nine"
    10 -> "Ten"
    11 -> "Eleven"
    12 -> "Twelve"
    13 -> "Thirteen"
    14 -> "Fourteen"
    15 -> "Fifteen"
    16 -> "Sixteen"
    17 -> "Seventeen"
    18 -> "Eighteen"
    19 -> "Nineteen"
    20 -> "Twenty"
    30 -> "Thirty"
    40 -> "Forty"
    50 -> "Fifty"
    // Compound numbers: tens word followed by ones word
    else -> getNumberWord(value / 10 * 10) + " " + getNumberWord(value % 10)
}

private fun splitTimeWord(word: String): List<String> {
    // The result always has exactly one line, so PoppinsMultiLineText gets the whole word on a
    // single entry.
    return listOf(word.replace("-", " ").trim())
}
