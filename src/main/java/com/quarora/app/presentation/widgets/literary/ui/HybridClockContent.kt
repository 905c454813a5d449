/*
 * Renders a Glance widget clock face that shows the time twice: as digits in a narrow left pane
 * and as English words in a wider right pane. The composable reads the widget's current size and
 * picks a card shape (circle, capsule or rounded rectangle) from the background flags. It then
 * derives the pane widths and font sizes from that card's dimensions. The words come from a lookup
 * helper, and a second helper sizes each word to fit the right pane's width and one row's height.
 * Nothing is kept between renders; every value is recomputed from the arguments and the size.
 */
package com.quarora.app.presentation.widgets.literary.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.ImageProvider
import androidx.glance.LocalSize
import androidx.glance.background
import androidx.glance.appwidget.cornerRadius
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxHeight
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.unit.ColorProvider

import com.quarora.app.R
import com.quarora.app.core.util.PoppinsText

/**
 * The card is a circle only when backgroundEnabled is true and backgroundStyle is 2, and a capsule
 * when it is true and the style is 1. Every other case gets a rectangle, which has no background
 * image when backgroundEnabled is false.
 */
@Composable
fun HybridClockContent(
    hour12: Int,
    minute: Int,
    accentColor: Color = Color.White,
    backgroundEnabled: Boolean = true,
    backgroundStyle: Int = 0,
    sizePercent: Int = 100
) {
    val size = LocalSize.current
    // Collapses sizePercent into three scales: 120 or more gives 1.0, 80 or less gives 0.7, and
    // anything between gives 0.82. So the default of 100 scales the card to 82% of the widget.
    val normalizedSize = if (sizePercent >= 120) 1.0f else if (sizePercent <= 80) 0.7f else 0.82f
    val isGlasstran = backgroundEnabled && backgroundStyle == 2
    val isPill = backgroundEnabled && backgroundStyle == 1

    val dateHour = hour12.toString()
    // Zero-pads the minute, so 5 shows as "05".
    val dateMinute = String.format("%02d", minute)
    val (wordHour, wordMin) = getHybridTimeWords(hour12, minute)

    Box(
        modifier = GlanceModifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // Card size, shape and padding depend on the background style
        val (cardModifier, cardWidth, cardHeight, paddingVal) = when {
            isGlasstran -> { 
                // The circle's diameter follows the shorter widget side. For a 200x150 widget at
                // scale 0.82 that is 123, then 117dp after the 6dp inset.
                val d = minOf(size.width.value, size.height.value) * normalizedSize
                val safeDim = (d - 6f).coerceAtLeast(24f)
                val finalD = safeDim.dp
                val mod = GlanceModifier
                    .width(finalD).height(finalD)
                    .background(ImageProvider(R.drawable.wbg_glass_transparent))
                    .cornerRadius(finalD / 2)
                Quad4(mod, finalD, finalD, 14.dp)
            }
            isPill -> {
                val availW = (size.width.value * normalizedSize) - 6f
                val pw = availW.coerceAtLeast(40f)
                // Widgets up to 1.25 times wider than tall count as square; there the capsule
                // height follows its width (55%) but stays between 38 and 75% of the widget
                // height, the 75% cap winning on short widgets.
                val isSquare = size.width <= size.height * 1.25f
                // For a 160x160 widget: pw = 160*0.82-6 = 125.2, so ph = 68.86, which lies inside
                // the 38..120 window.
                val ph = if (isSquare) {
                    (pw * 0.55f).coerceAtLeast(38f).coerceAtMost(size.height.value * 0.75f)
                } else {
                    ((size.height.value * normalizedSize) - 6f).coerceAtLeast(30f)
                }
                val mod = GlanceModifier
                    .width(pw.dp).height(ph.dp)
                    .background(ImageProvider(R.drawable.wbg_glass_capsule))
                    .cornerRadius(1000.dp)
                // Padding is 26% of the capsule height clamped to 16..32; a 68.86 height gives
                // about 17.9dp.
                val pad = (ph * 0.26f).coerceIn(16f, 32f).dp
                Quad4(mod, pw.dp, ph.dp, pad)
            }
            else -> { 
                val cw = (size.width.value * normalizedSize) - 6f
                val safeW = cw.coerceAtLeast(40f)
                val ch = ((size.height.value * normalizedSize) - 6f).coerceAtLeast(30f)
                val mod = if (backgroundEnabled) {
                    GlanceModifier
                        .width(safeW.dp).height(ch.dp)
                        .background(ImageProvider(R.drawable.wbg_glass_transparent))
                        .cornerRadius(22.dp)
                } else {
                    GlanceModifier.width(safeW.dp).height(ch.dp)
                }
                // The rectangle's side padding scales with the size setting, giving 8.2dp at 0.82.
                Quad4(mod, safeW.dp, ch.dp, (10 * normalizedSize).dp)
            }
        }

        // Subtracts the side padding on both edges, since the padding at the safeCardModifier line
        // insets the content inside the fixed card size.
        val innerW = (cardWidth.value - (paddingVal.value * 2f)).coerceAtLeast(10f)
        // Splits the inner width 28/72. Taking 0.5 off each pane frees exactly 1dp for the
        // vertical separator.
        val leftBoxW = ((innerW * 0.28f) - 0.5f).coerceAtLeast(0f).dp
        val rightBoxW = ((innerW * 0.72f) - 0.5f).coerceAtLeast(0f).dp

        // Each pane stacks two rows. Half of the card height minus the 6dp top and bottom padding
        // equals cardHeight/2 - 6, which is one row's height.
        val rawCharHeight = ((cardHeight.value / 2f) - 6f).coerceAtLeast(14f)

        val wordAvailW = (rightBoxW.value - 12f).coerceAtLeast(20f)
        
        // Digits use the smaller of 70% of the left pane width (less 8) and 68% of a row's height,
        // clamped to 12..38sp.
        val dateFontSize = minOf(
            ((leftBoxW.value - 8f).coerceAtLeast(16f) * 0.7f),
            rawCharHeight * 0.68f
        ).coerceIn(12f, 38f).sp
        
        val hourWordFontSize = calculateHybridWordFontSize(wordHour, wordAvailW, rawCharHeight).sp
        val minWordFontSize = calculateHybridWordFontSize(wordMin, wordAvailW, rawCharHeight).sp

        // Padding is added after width and height, so it shrinks the content area instead of
        // enlarging the card. It is paddingVal horizontally and 6dp vertically, matching the
        // subtractions above.
        val safeCardModifier = cardModifier.padding(paddingVal, 6.dp)

        Box(
            modifier = safeCardModifier,
            contentAlignment = Alignment.Center
        ) {
            Row(
                modifier = GlanceModifier.fillMaxSize(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // --- LEFT PANE: Numeric hour and minute ---
                Column(
                    modifier = GlanceModifier.width(leftBoxW).fillMaxHeight(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // defaultWeight on both rows makes them split the pane height equally around
                    // the 1dp divider.
                    Box(modifier = GlanceModifier.defaultWeight().fillMaxWidth(), contentAlignment = Alignment.Center) {
                        PoppinsText(dateHour, fontSize = dateFontSize.value, color = Color.White)
                    }
                    // Translucent white hairline dividing the two rows.
                    Box(modifier = GlanceModifier.height(1.dp).fillMaxWidth().background(ColorProvider(Color(0x2DFFFFFF)))) {}
                    Box(modifier = GlanceModifier.defaultWeight().fillMaxWidth(), contentAlignment = Alignment.Center) {
                        PoppinsText(dateMinute, fontSize = dateFontSize.value, color = accentColor)
                    }
                }

                // Separator
                Box(modifier = GlanceModifier.width(1.dp).fillMaxHeight().background(ColorProvider(Color(0x2DFFFFFF)))) {}

                // --- RIGHT PANE: Word-form Blocks ---
                Column(
                    modifier = GlanceModifier.width(rightBoxW).fillMaxHeight(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Box(modifier = GlanceModifier.defaultWeight().fillMaxWidth(), contentAlignment = Alignment.Center) {
                        // Colours cross over between panes: the hour is accent-coloured as a word
                        // but white as a digit, and the minute the reverse.
                        PoppinsText(wordHour, fontSize = hourWordFontSize.value, color = accentColor)
                    }
                    Box(modifier = GlanceModifier.height(1.dp).fillMaxWidth().background(ColorProvider(Color(0x2DFFFFFF)))) {}
                    Box(modifier = GlanceModifier.defaultWeight().fillMaxWidth(), contentAlignment = Alignment.Center) {
                        PoppinsText(wordMin, fontSize = minWordFontSize.value, color = Color.White)
                    }
                }
            }
        }
    }
}

/**
 * Treats each character as about 0.58 of the font size wide. Words shorter than 3 characters are
 * measured as 3 so they are not blown up. Example: "TWENTY-SEVEN" (12 chars) with width 100 and
 * height 30 gives min(92/6.96 = 13.2, 19.5) = 13.2.
 */
private fun calculateHybridWordFontSize(word: String, availableWidth: Float, availableHeight: Float): Float {
    val minLen = 3
    val actualLen = word.length.coerceAtLeast(minLen)
    
    // Width required by the word at font size S is ~ (actualLen * 0.58f * S)
    // Max Size to fit inside horizontal breadth (with a margin of 4 per side):
    val widthFont = (availableWidth - 8.0f) / (actualLen * 0.58f)

    // Max Size to fit inside vertical height
    val heightFont = availableHeight * 0.65f

    // The 10sp floor wins over the fitted size when the pane is very narrow, so long words may
    // then overflow.
    return minOf(widthFont, heightFont).coerceIn(10f, 36f)
}

private fun getHybridTimeWords(hour12: Int, minute: Int): Pair<String, String> {
    // Any hour outside 1..11, including 0 and 12, reads as TWELVE.
    val hWord = when (hour12) {
        1 -> "ONE"
        2 -> "TWO"
        3 -> "THREE"
        4 -> "FOUR"
        5 -> "FIVE"
        6 -> "SIX"
        7 -> "SEVEN"
        8 -> "EIGHT"
        9 -> "NINE"
        10 -> "TEN"
        11 -> "ELEVEN"
        else -> "TWELVE"
    }
    // 0 reads as O'CLOCK and 1..9 get an "OH-" prefix. Any value not matched, including anything
    // above 58 or below 0, falls through to FIFTY-NINE.
    val mWord = when (minute) {
        0 -> "O'CLOCK"
        1 -> "OH-ONE"
        2 -> "OH-TWO"
        3 -> "OH-THREE"
        4 -> "OH-FOUR"
        5 -> "OH-FIVE"
        6 -> "OH-SIX"
        7 -> "OH-SEVEN"
        8 -> "OH-EIGHT"
        9 -> "OH-NINE"
        10 -> "TEN"
        11 -> "ELEVEN"
        12 -> "TWELVE"
        13 -> "THIRTEEN"
        14 -> "FOURTEEN"
        15 -> "FIFTEEN"
        16 -> "SIXTEEN"
        17 -> "SEVENTEEN"
        18 -> "EIGHTEEN"
        19 -> "NINETEEN"
        20 -> "TWENTY"
        21 -> "TWENTY-ONE"
        22 -> "TWENTY-TWO"
        23 -> "TWENTY-THREE"
        24 -> "TWENTY-FOUR"
        25 -> "TWENTY-FIVE"
        26 -> "TWENTY-SIX"
        27 -> "TWENTY-SEVEN"
        28 -> "TWENTY-EIGHT"
        29 -> "TWENTY-NINE"
        30 -> "THIRTY"
        31 -> "THIRTY-ONE"
        32 -> "THIRTY-TWO"
        33 -> "THIRTY-THREE"
        34 -> "THIRTY-FOUR"
        35 -> "THIRTY-FIVE"
        36 -> "THIRTY-SIX"
        37 -> "THIRTY-SEVEN"
        38 -> "THIRTY-EIGHT"
        39 -> "THIRTY-NINE"
        40 -> "FORTY"
        41 -> "FORTY-ONE"
        42 -> "FORTY-TWO"
        43 -> "FORTY-THREE"
        44 -> "FORTY-FOUR"
        45 -> "FORTY-FIVE"
        46 -> "FORTY-SIX"
        47 -> "FORTY-SEVEN"
        48 -> "FORTY-EIGHT"
        49 -> "FORTY-NINE"
        50 -> "FIFTY"
        51 -> "FIFTY-ONE"
        52 -> "FIFTY-TWO"
        53 -> "FIFTY-THREE"
        54 -> "FIFTY-FOUR"
        55 -> "FIFTY-FIVE"
        56 -> "FIFTY-SIX"
        57 -> "FIFTY-SEVEN"
        58 -> "FIFTY-EIGHT"
        else -> "FIFTY-NINE"
    }
    return Pair(hWord, mWord)
}
