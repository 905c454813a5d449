/*
 * Renders a Glance home-screen widget that spells the time as words, with the hour word above the
 * minute word and an uppercase date line below. The backgroundEnabled and backgroundStyle
 * arguments pick one of three frames: a circle, a capsule, or a rectangle that is either rounded
 * or bare. Each frame is sized from LocalSize, scaled by a band chosen from sizePercent. The
 * frame's modifier and horizontal padding then wrap a three-row column. Font sizes come from the
 * widget size tier times the band's text scale and widgetFontScale, capped per tier, and
 * getTextualTimeWords supplies the two word strings.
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
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width

import com.quarora.app.R
import com.quarora.app.core.ui.WidgetSizeTier
import com.quarora.app.core.ui.widgetFontScale
import com.quarora.app.core.ui.widgetSizeTier
import com.quarora.app.core.ui.widgetSpacing

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@Composable
fun TextualClockContent(
    cal: Calendar,
    hour12: Int,
    minute: Int,
    accentColor: Color = Color.White,
    backgroundEnabled: Boolean = true,
    backgroundStyle: Int = 0,
    sizePercent: Int = 100
) {
    // Style 2 gives the circle only when the background is enabled. With the background off,
    // backgroundStyle is ignored and the plain branch runs.
    val isTransparentCircleWidget = backgroundEnabled && backgroundStyle == 2
    val isTransparentBubbleWidget = backgroundEnabled && backgroundStyle == 1
    val size = LocalSize.current
    // sizePercent falls into three bands, and anything from 81 to 119 gets the middle values. For
    // example, 100 gives a frame scale of 0.82 and a text scale of 0.88 times widgetFontScale.
    val safeFrameScale = when {
        sizePercent >= 120 -> 1.0f
        sizePercent <= 80 -> 0.70f
        else -> 0.82f
    }
    val textScale = when {
        sizePercent >= 120 -> 1.08f
        sizePercent <= 80 -> 0.78f
        else -> 0.88f
    } * widgetFontScale()
    val sizeTier = widgetSizeTier()
    // The cap only takes effect for large scales. For SMALL with a text scale of 0.88, the size is
    // 16*0.88 = 14.08sp, and the 22sp cap applies only once textScale passes 1.375.
    val openTimeFontSize = when (sizeTier) {
        WidgetSizeTier.SMALL -> minOf(16f * textScale, 22f).sp
        WidgetSizeTier.LARGE -> minOf(25f * textScale, 33f).sp
        else -> minOf(20f * textScale, 28f).sp
    }
    // This size is used only by the date row. Both word rows use openTimeFontSize.
    val closeTimeFontSize = when (sizeTier) {
        WidgetSizeTier.SMALL -> minOf(11f * textScale, 15f).sp
        WidgetSizeTier.LARGE -> minOf(16f * textScale, 21f).sp
        else -> minOf(13f * textScale, 18f).sp
    }
    
    // Hour word and minute word
    val (openOfficialTime, closeOfficialTime) = getTextualTimeWords(hour12, minute)
    
    // Locale.US keeps day and month names in English whatever the device locale, matching the
    // English time words.
    val sdfDate = SimpleDateFormat("EEE, MMMM d", Locale.US)
    val officialDate = sdfDate.format(cal.time).uppercase()

    Box(
        modifier = GlanceModifier
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // The first element of the pair is the frame's size and background modifier, and the
        // second is the horizontal padding for the column inside it.
        val cardScaleMod = if (isTransparentCircleWidget) {
            // ── Transparent Glass-Circle Widget ---------------------------------
            // Background from the wbg_glass_transparent drawable
            val maxDiamWidth = size.width.value
            val maxDiamHeight = size.height.value
            // The circle uses the shorter side. For example, 200x160 at 100% gives 160*0.82 =
            // 131.2, minus 6 = 125.2dp, with a floor of 24dp. A corner radius of half the diameter
            // rounds it into a full circle.
            val diam = minOf(maxDiamWidth, maxDiamHeight)
            val safeDiam = diam * safeFrameScale
            val circleDiam = (safeDiam - 6f).coerceAtLeast(24f)
            val sMod = GlanceModifier
                .width(circleDiam.dp)
                .height(circleDiam.dp)
                .background(ImageProvider(R.drawable.wbg_glass_transparent))
                .cornerRadius(circleDiam.dp / 2)
            // The circle's horizontal padding is a fixed 14dp and does not follow safeFrameScale.
            Pair(sMod, 14.dp)
        } else if (isTransparentBubbleWidget) {
            val availableWidth = (size.width.value * safeFrameScale - 6f).coerceAtLeast(30f)
            // Near-square or tall widgets get a capsule 0.55 of its width tall, kept between 38dp
            // and 75% of the widget height, the 75% cap winning on short widgets; wider widgets
            // use the scaled height. Example: 200x180 at 100% gives width 158, height 86.9.
            val availableHeight = if (size.width.value <= size.height.value * 1.25f) {
                (availableWidth * 0.55f).coerceAtLeast(38f).coerceAtMost(size.height.value * 0.75f)
            } else {
                (size.height.value * safeFrameScale - 6f).coerceAtLeast(30f)
            }
            // Padding is 28% of the capsule height, clamped to 18..36. The 86.9dp capsule from the
            // example above gets 24.3dp.
            val horizontalPadding = (availableHeight * 0.28f).coerceIn(18f, 36f)
            // A 1000dp corner radius exceeds half of any capsule height here, so both ends come
            // out fully round.
            val sMod = GlanceModifier
                .width(availableWidth.dp)
                .height(availableHeight.dp)
                .background(ImageProvider(R.drawable.wbg_glass_capsule))
                .cornerRadius(1000.dp)
            Pair(sMod, horizontalPadding.dp)
        } else {
            // In the plain frame, both sides are scaled, lose a 6dp margin, and keep a 30dp floor.
            val availableWidth = (size.width.value * safeFrameScale - 6f).coerceAtLeast(30f)
            val availableHeight = (size.height.value * safeFrameScale - 6f).coerceAtLeast(30f)
            // Without a background, only the size is constrained: there is no drawable and no
            // rounding.
            val sMod = if (backgroundEnabled) {
                GlanceModifier
                    .width(availableWidth.dp)
                    .height(availableHeight.dp)
                    .background(ImageProvider(R.drawable.wbg_glass_transparent))
                    .cornerRadius(22.dp)
            } else {
                GlanceModifier
                    .width(availableWidth.dp)
                    .height(availableHeight.dp)
            }
            val horizontalPadding = widgetSpacing(12f) * safeFrameScale
            Pair(sMod, horizontalPadding)
        }

        // Padding comes after the width and height in the chain, so it insets the text within the
        // frame's fixed size.
        Column(
            modifier = cardScaleMod.first.padding(
                horizontal = cardScaleMod.second,
                vertical = widgetSpacing(8f) * safeFrameScale
            ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // All three boxes use defaultWeight, so they split the column height equally and each
            // centers its text.
            Box(modifier = GlanceModifier.defaultWeight().fillMaxWidth(), contentAlignment = Alignment.Center) {
                com.quarora.app.core.util.PoppinsText(
                    text = openOfficialTime,
                    color = Color.White,
                    fontSize = openTimeFontSize.value,
                    bold = false
                )
            }
            Box(modifier = GlanceModifier.defaultWeight().fillMaxWidth(), contentAlignment = Alignment.Center) {
                // The minute word takes accentColor while the hour word stays white.
                com.quarora.app.core.util.PoppinsText(
                    text = closeOfficialTime,
                    color = accentColor,
                    fontSize = openTimeFontSize.value,
                    bold = false
                )
            }
            Box(modifier = GlanceModifier.defaultWeight().fillMaxWidth(), contentAlignment = Alignment.Center) {
                // The date is drawn in white with 0xB3 alpha, roughly 70% opacity, so it reads as
                // secondary to the time words.
                com.quarora.app.core.util.PoppinsText(
                    text = officialDate,
                    color = Color(0xB3FFFFFF),
                    fontSize = closeTimeFontSize.value,
                    bold = false
                )
            }
        }
    }
}

/**
 * Any hour outside 1..11, including 0 and 12, becomes TWELVE. Minute 0 gives O'CLOCK, minutes 1..9
 * get an OH- prefix, and any value outside 0..58 falls to FIFTY-NINE. For example, (3, 7) returns
 * ("THREE", "OH-SEVEN").
 */
private fun getTextualTimeWords(hour12: Int, minute: Int): Pair<String, String> {
    val hourWord = when (hour12) {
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

    val minuteWord = when (minute) {
        0 -> "O'CLOCK"
        1 -> "OH-ONE"; 2 -> "OH-TWO"; 3 -> "OH-THREE"; 4 -> "OH-FOUR"; 5 -> "OH-FIVE"
        6 -> "OH-SIX"; 7 -> "OH-SEVEN"; 8 -> "OH-EIGHT"; 9 -> "OH-NINE"
        10 -> "TEN"; 11 -> "ELEVEN"; 12 -> "TWELVE"; 13 -> "THIRTEEN"; 14 -> "FOURTEEN"
        15 -> "FIFTEEN"; 16 -> "SIXTEEN"; 17 -> "SEVENTEEN"; 18 -> "EIGHTEEN"; 19 -> "NINETEEN"
        20 -> "TWENTY"; 21 -> "TWENTY-ONE"; 22 -> "TWENTY-TWO"; 23 -> "TWENTY-THREE"; 24 -> "TWENTY-FOUR"
        25 -> "TWENTY-FIVE"; 26 -> "TWENTY-SIX"; 27 -> "TWENTY-SEVEN"; 28 -> "TWENTY-EIGHT"; 29 -> "TWENTY-NINE"
        30 -> "THIRTY"; 31 -> "THIRTY-ONE"; 32 -> "THIRTY-TWO"; 33 -> "THIRTY-THREE"; 34 -> "THIRTY-FOUR"
        35 -> "THIRTY-FIVE"; 36 -> "THIRTY-SIX"; 37 -> "THIRTY-SEVEN"; 38 -> "THIRTY-EIGHT"; 39 -> "THIRTY-NINE"
        40 -> "FORTY"; 41 -> "FORTY-ONE"; 42 -> "FORTY-TWO"; 43 -> "FORTY-THREE"; 44 -> "FORTY-FOUR"
        45 -> "FORTY-FIVE"; 46 -> "FORTY-SIX"; 47 -> "FORTY-SEVEN"; 48 -> "FORTY-EIGHT"; 49 -> "FORTY-NINE"
        50 -> "FIFTY"; 51 -> "FIFTY-ONE"; 52 -> "FIFTY-TWO"; 53 -> "FIFTY-THREE"; 54 -> "FIFTY-FOUR"
        55 -> "FIFTY-FIVE"; 56 -> "FIFTY-SIX"; 57 -> "FIFTY-SEVEN"; 58 -> "FIFTY-EIGHT"; else -> "FIFTY-NINE"
    }
    
    return Pair(hourWord, minuteWord)
}
