/*
 * Renders a Glance widget that spells the time as stacked upper-case words, such as IT'S / QUARTER
 * / PAST / TWO. DescriptiveClockContent gets the word list from getDescriptiveTimeWords, picks a
 * background shape and box size from the widget's LocalSize and sizePercent, then stacks one
 * equally weighted row per word. Each row's font size comes from calculateDynamicFontSize, which
 * uses the box size and the word count, so longer phrases get smaller text. Only the second word
 * uses the accent colour.
 */
package com.quarora.app.presentation.widgets.literary.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.ImageProvider
import androidx.glance.LocalSize
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import com.quarora.app.R
import com.quarora.app.core.ui.widgetSpacing
import com.quarora.app.core.util.PoppinsText

@Composable
fun DescriptiveClockContent(
    hour24: Int,
    hour12: Int,
    minute: Int,
    accentColor: Color = Color.White,
    backgroundEnabled: Boolean = true,
    backgroundStyle: Int = 0,
    sizePercent: Int = 100,
) {
    // backgroundStyle 2 draws a circular plate, 1 a pill, anything else a rounded rectangle.
    val isCircle = backgroundEnabled && backgroundStyle == 2
    val isPill = backgroundEnabled && backgroundStyle == 1
    val size = LocalSize.current
    // Only three scales exist: a sizePercent of 120 or more gives 1.0, 80 or less gives 0.70, and
    // anything between gives 0.82, so the default of 100 gives 0.82.
    val sizeScale = when {
        sizePercent >= 120 -> 1.00f
        sizePercent <= 80 -> 0.70f
        else -> 0.82f
    }
    val words = getDescriptiveTimeWords(hour24, hour12, minute)
    // The phrase always has at least two words, and the floor of 1 keeps the per-row height
    // division in calculateDynamicFontSize from dividing by zero.
    val wordCount = words.size.coerceAtLeast(1)

    Box(
        modifier = GlanceModifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // The four values are the sized background modifier, the horizontal padding, and the box
        // width and height in dp that calculateDynamicFontSize reads.
        val (bgModifier, contentPadding, boxWidth, boxHeight) = when {
            isCircle -> {
                // The circle uses the shorter side, so a 200×150 dp widget at scale 0.82 gets 150
                // × 0.82 − 6 = 117 dp, with a floor of 24 dp.
                val diameter = (minOf(size.width.value, size.height.value) * sizeScale - 6f).coerceAtLeast(24f).dp
                Quad4(
                    GlanceModifier
                        .width(diameter)
                        .height(diameter)
                        .background(ImageProvider(R.drawable.wbg_glass_transparent))
                        .cornerRadius(diameter / 2f),
                    14.dp,
                    diameter.value,
                    diameter.value
                )
            }
            isPill -> {
                val widthValue = (size.width * sizeScale - 6.dp).coerceAtLeast(30.dp)
                // When the widget is at most 1.25× wider than tall, the pill height follows its
                // width and is kept between 38dp and 75% of the height, the 75% cap winning on
                // short widgets.
                val heightValue = if (size.width <= size.height * 1.25f) {
                    (widthValue * 0.55f).coerceAtLeast(38.dp).coerceAtMost(size.height * 0.75f)
                } else {
                    (size.height * sizeScale - 6.dp).coerceAtLeast(30.dp)
                }
                // The pill's side padding is 28% of its height, held between 18 and 36 dp, so a
                // 100 dp tall pill gets 28 dp.
                val sideBound = (heightValue * 0.28f).coerceIn(18.dp, 36.dp)
                Quad4(
                    GlanceModifier
                        .width(widthValue)
                        .height(heightValue)
                        .background(ImageProvider(R.drawable.wbg_glass_capsule))
                        .cornerRadius(1000.dp),
                    sideBound,
                    widthValue.value,
                    heightValue.value
                )
            }
            else -> {
                val widthValue = (size.width * sizeScale - 6.dp).coerceAtLeast(30.dp)
                val heightValue = (size.height * sizeScale - 6.dp).coerceAtLeast(30.dp)
                // With the background off, the box keeps the same fixed size so the text layout
                // does not change, and only the glass drawable and its corner radius are dropped.
                Quad4(
                    if (backgroundEnabled) {
                        GlanceModifier
                            .width(widthValue)
                            .height(heightValue)
                            .background(ImageProvider(R.drawable.wbg_glass_transparent))
                            .cornerRadius(22.dp)
                    } else {
                        GlanceModifier
                            .width(widthValue)
                            .height(heightValue)
                    },
                    widgetSpacing(10.0f) * sizeScale,
                    widthValue.value,
                    heightValue.value
                )
            }
        }
        
        // The padding comes after the fixed width and height in the modifier chain, so it insets
        // the text inside the box rather than enlarging it.
        Column(
            modifier = bgModifier.padding(horizontal = contentPadding, vertical = widgetSpacing(8.0f) * sizeScale),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            words.forEachIndexed { index, word ->
                Box(
                    modifier = GlanceModifier.defaultWeight().fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // Indices 1 and 3 hold the minute phrase and the hour in four-word phrases,
                    // and the hour, NOON or MIDNIGHT in shorter ones.
                    val isLargeWord = index == 1 || index == 3
                    val fontSize = calculateDynamicFontSize(
                        word = word,
                        isLargeWord = isLargeWord,
                        widthDp = boxWidth,
                        heightDp = boxHeight,
                        wordCount = wordCount
                    )

                    PoppinsText(
                        text = word,
                        color = if (index == 1) accentColor else Color.White,
                        fontSize = fontSize,
                        bold = false
                    )
                }
            }
        }
    }
}

/**
 * For a 164×123 dp box with four words, "QUARTER" gets min(148 / (7 × 0.58), (123 / 4 − 4) ×
 * 0.78), which is about 20.9 sp, as a large word. The small word "IT'S" gets about 20.9 × 0.70 ≈
 * 14.6 sp.
 */
private fun calculateDynamicFontSize(
    word: String,
    isLargeWord: Boolean,
    widthDp: Float,
    heightDp: Float,
    wordCount: Int
): Float {
    val horizontalPadding = 16f
    val sideCapWidthEstimate = (widthDp - horizontalPadding).coerceAtLeast(40f)
    val sideCapHeightEstimate = (heightDp / wordCount - 4f).coerceAtLeast(14f)
    // Each character is counted as 0.58 of the font size wide, and words shorter than three
    // characters are measured as three.
    val maxFromWidth = sideCapWidthEstimate / (word.length.coerceAtLeast(3) * 0.58f)
    val maxFromHeight = sideCapHeightEstimate * 0.78f

    if (isLargeWord) {
        return minOf(maxFromWidth, maxFromHeight).coerceIn(14f, 32f)
    }

    return (minOf(maxFromWidth, maxFromHeight) * 0.70f).coerceIn(10f, 22f)
}

private fun getDescriptiveTimeWords(h24: Int, h12: Int, m: Int): List<String> {
    // On the hour, 24-hour 12 and 0 become NOON and MIDNIGHT, and every other hour uses the
    // 12-hour value.
    if (m == 0) {
        if (h24 == 12) return listOf("IT'S", "NOON")
        if (h24 == 0) return listOf("IT'S", "MIDNIGHT")
        return listOf("IT'S", getHourWordUpper(h12), "O'CLOCK")
    }
    
    // The next hour wraps from 12 back to 1, so 12:45 reads QUARTER TO ONE.
    val nextHour12 = if (h12 == 12) 1 else h12 + 1
    
    return when (m) {
        15 -> listOf("IT'S", "QUARTER", "PAST", getHourWordUpper(h12))
        30 -> listOf("IT'S", "HALF", "PAST", getHourWordUpper(h12))
        45 -> listOf("IT'S", "QUARTER", "TO", getHourWordUpper(nextHour12))
        else -> {
            // Minutes past the half hour are counted down to the next hour, so 40 gives 60 − 40 =
            // 20 and reads TWENTY TO the next hour.
            if (m < 30) {
                listOf("IT'S", getMinuteWordUpper(m), "PAST", getHourWordUpper(h12))
            } else {
                val remaining = 60 - m
                listOf("IT'S", getMinuteWordUpper(remaining), "TO", getHourWordUpper(nextHour12))
            }
        }
    }
}

/**
 * Any value outside 1–11, including 12 and 0, falls through to TWELVE.
 */
private fun getHourWordUpper(h: Int): String = when (h) {
    1 -> "ONE"; 2 -> "TWO"; 3 -> "THREE"; 4 -> "FOUR"; 5 -> "FIVE"; 6 -> "SIX"
    7 -> "SEVEN"; 8 -> "EIGHT"; 9 -> "NINE"; 10 -> "TEN"; 11 -> "ELEVEN"
    else -> "TWELVE"
}

/**
 * Callers only pass 1–29 here, because minutes below 30 are used as they are and minutes from 31
 * to 59 become 60 − m. Any other value returns an empty string.
 */
private fun getMinuteWordUpper(m: Int): String = when (m) {
    1 -> "ONE"; 2 -> "TWO"; 3 -> "THREE"; 4 -> "FOUR"; 5 -> "FIVE"; 6 -> "SIX"
    7 -> "SEVEN"; 8 -> "EIGHT"; 9 -> "NINE"; 10 -> "TEN"; 11 -> "ELEVEN"; 12 -> "TWELVE"
    13 -> "THIRTEEN"; 14 -> "FOURTEEN"; 15 -> "FIFTEEN"; 16 -> "SIXTEEN"; 17 -> "SEVENTEEN"
    18 -> "EIGHTEEN"; 19 -> "NINETEEN"; 20 -> "TWENTY"; 21 -> "TWENTY-ONE"
    22 -> "TWENTY-TWO"; 23 -> "TWENTY-THREE"; 24 -> "TWENTY-FOUR"; 25 -> "TWENTY-FIVE"
    26 -> "TWENTY-SIX"; 27 -> "TWENTY-SEVEN"; 28 -> "TWENTY-EIGHT"; 29 -> "TWENTY-NINE"
    else -> ""
}
