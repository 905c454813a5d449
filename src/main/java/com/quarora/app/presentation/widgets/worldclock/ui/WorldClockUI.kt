/*
 * Renders the world clock widget's body with Glance in two layouts: a 2×2 grid of analog faces and
 * a vertical list of digital times. Each layout shows at most the first four entries of the
 * snapshot. Both public composables derive scale factors from customization.sizePercent and the
 * widget size from LocalSize. They then pick one of three backgrounds (circle, capsule or plain
 * rectangle), whose modifier fixes the width and height of the inner box. The grid also sizes each
 * analog face from that box and hands it to GridAnalogClockCell, which reads the current time
 * itself and draws the face through WorldClockAnalogRenderer.
 */
package com.quarora.app.presentation.widgets.worldclock.ui

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalSize
import androidx.glance.background
import androidx.glance.appwidget.cornerRadius
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxHeight
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.quarora.app.R
import com.quarora.app.core.ui.WidgetSizeTier
import com.quarora.app.core.ui.widgetFontScale
import com.quarora.app.core.ui.widgetSizeTier
import com.quarora.app.core.util.WidgetThemeHelper
import com.quarora.app.domain.model.WorldClockEntry
import com.quarora.app.domain.model.WorldClockSnapshot
import com.quarora.app.presentation.widgets.worldclock.WorldClockCustomization
import com.quarora.app.presentation.widgets.worldclock.worldClockRootTap

/**
 * Draws one grid cell: an analog face bitmap scaled to faceSize, with the city and the 12-hour
 * time below it. Capsule mode packs city and time onto a single line, while the other modes use
 * two lines with the time set slightly smaller.
 */
@Composable
private fun GridAnalogClockCell(
    entry: WorldClockEntry,
    labelSize: Float,
    scale: Float,
    customization: WorldClockCustomization,
    faceSize: Dp,
    isCapsule: Boolean = false
) {
    // The time is read at composition in the entry's zone, so the face is only as current as the
    // last widget render. ZoneId.of throws on an unrecognised zone id, which fails the whole
    // composition.
    val now = java.time.ZonedDateTime.now(java.time.ZoneId.of(entry.zoneId))
    val hourOfDay = now.hour
    val minuteOfHour = now.minute
    val amPm = if (hourOfDay < 12) "AM" else "PM"
    // Maps 0..23 to 12-hour form, e.g. 0 → 12 AM, 12 → 12 PM, 13 → 1 PM, 23 → 11 PM.
    val hour12 = if (hourOfDay == 0 || hourOfDay == 12) 12 else hourOfDay % 12
    val minuteStr = minuteOfHour.toString().padStart(2, '0')
    
    // The bitmap is always 160 px square whatever faceSize is, and Image scales it to the face
    // size.
    val bitmap = WorldClockAnalogRenderer.render(
        sizePx = 160, 
        hour = hour12, // use 12-hour format for analog rendering
        minute = minuteOfHour,
        accentColor = customization.accentColorArgb
    )

    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            provider = ImageProvider(bitmap),
            contentDescription = entry.city,
            modifier = GlanceModifier.size(faceSize)
        )
        
        // In capsule mode labelSize is used as given, without scale, because labelFontSize already
        // folds the face-size ratio in for capsules.
        if (isCapsule) {
            Text(
                text = "${entry.city} · $hour12:$minuteStr $amPm",
                style = TextStyle(
                    color = ColorProvider(Color.White),
                    fontSize = labelSize.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                ),
                maxLines = 1
            )
        } else {
            Text(
                text = entry.city,
                style = TextStyle(
                    color = ColorProvider(Color.White),
                    fontSize = (labelSize * scale).sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                )
            )
            // Set 1.5 sp below the city line, e.g. labelSize 8 with scale 1 gives 6.5 sp.
            Text(
                text = "$hour12:$minuteStr $amPm",
                style = TextStyle(
                    color = ColorProvider(Color(0xB2FFFFFF)),
                    fontSize = ((labelSize - 1.5f) * scale).sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                )
            )
        }
    }
}


/**
 * Lays out up to four entries as a 2×2 grid of analog clocks. It first chooses the background
 * shape and its size, then derives a single face size (cellHeight) and label size from that box,
 * so every cell is identical.
 */
@Composable
fun WorldClockGridContent(
    snapshot: WorldClockSnapshot,
    style: WorldClockStyle = WorldClockStyle.GLASS,
    customization: WorldClockCustomization = WorldClockCustomization.DEFAULT,
    appWidgetId: Int = 0
) {
    // backgroundStyle 1 is a capsule and 2 a circle, but only when the background is enabled;
    // otherwise the rectangle branch is taken.
    val isCapsule = customization.backgroundEnabled && customization.backgroundStyle == 1
    val isCircle = customization.backgroundEnabled && customization.backgroundStyle == 2
    
    val size = LocalSize.current
    // Three buckets of sizePercent: 120 and above gives 1.0, 80 and below gives 0.7, and anything
    // between gives 0.82, e.g. 100 → 0.82.
    val sizeScale = when {
        customization.sizePercent >= 120 -> 1.0f
        customization.sizePercent <= 80 -> 0.7f
        else -> 0.82f
    }
    
    // Font buckets use the same thresholds as sizeScale, giving 1.08, 0.88 or 0.78.
    val baseFontScale = when {
        customization.sizePercent >= 120 -> 1.08f
        customization.sizePercent <= 80 -> 0.78f
        else -> 0.88f
    }
    // E.g. a widget font scale of 1.0 at sizePercent 100 gives a multiplier of 0.88.
    val fontMultiplier = widgetFontScale() * baseFontScale
    val tier = widgetSizeTier()
    
    // Each branch yields the background modifier, the horizontal padding inside it, and the box
    // height that the two rows divide.
    val (bgModifier, padding, contentHeight) = when {
        isCircle -> {
            // The circle's diameter follows the shorter side, e.g. a 200×150 dp widget at 0.82
            // gives 150·0.82 − 6 = 117 dp and a radius of 58.5 dp, with 30 dp as the floor.
            val widthTarget = (minOf(size.width, size.height) * sizeScale) - 6.dp
            val sizeDp = widthTarget.coerceAtLeast(30.dp)
            // Takes 12% of the diameter clamped to 16..36 dp, so the 117 dp circle gets 14.04 → 16
            // dp.
            val pad = (sizeDp * 0.12f).coerceIn(16.dp, 36.dp)
            Triple(GlanceModifier.width(sizeDp).height(sizeDp).background(ImageProvider(R.drawable.wbg_glass_circle)).cornerRadius(sizeDp / 2f), pad, sizeDp)
        }
        isCapsule -> {
            val widthTarget = (size.width * sizeScale) - 6.dp
            val wDp = widthTarget.coerceAtLeast(30.dp)
            // Near-square widgets (width at most 1.25× height) get a capsule 65% as tall as it is
            // wide, between 60 dp and the scaled height minus 6 dp; e.g. 160×150 dp gives width
            // 125.2 dp and height 81.4 dp. Wider widgets fill the scaled height instead.
            val hDp = if (size.width <= size.height * 1.25f) {
                (wDp * 0.65f).coerceAtLeast(60.dp).coerceAtMost((size.height * sizeScale) - 6.dp)
            } else {
                (size.height * sizeScale - 6.dp).coerceAtLeast(30.dp)
            }
            // Takes 10% of the capsule width clamped to 24..44 dp, so the 125.2 dp capsule gets 24
            // dp.
            val pad = (wDp * 0.10f).coerceIn(24.dp, 44.dp)
            Triple(GlanceModifier.width(wDp).height(hDp).background(ImageProvider(R.drawable.wbg_glass_capsule)).cornerRadius(1000.dp), pad, hDp)
        }
        else -> {
            // In the rectangle both sides scale with sizeScale minus 6 dp and have a 30 dp floor.
            // Padding is a fixed 8 dp, and the background with 22 dp corners is added only when
            // enabled.
            val wDp = (size.width * sizeScale) - 6.dp
            val hDp = (size.height * sizeScale) - 6.dp
            val bgRes = if (customization.backgroundEnabled) R.drawable.wbg_glass_transparent else 0
            val wClamped = wDp.coerceAtLeast(30.dp)
            val hClamped = hDp.coerceAtLeast(30.dp)
            Triple(
                GlanceModifier
                    .width(wClamped)
                    .height(hClamped)
                    .then(if (customization.backgroundEnabled) GlanceModifier.background(ImageProvider(bgRes)).cornerRadius(22.dp) else GlanceModifier),
                8.dp,
                hClamped
            )
        }
    }
    
    // Entries beyond the fourth are dropped, since the grid has exactly four slots.
    val entries = snapshot.entries.take(4)
    // The 12 dp matches the 6 dp vertical padding applied above and below the rows; each of the
    // two rows gets half of what remains.
    val contentAreaHeight = contentHeight - 12.dp
    val rowHeight = contentAreaHeight / 2f
    
    // For capsule and circle the cell budget starts from the scaled widget width minus the same 6
    // dp inset used for their backgrounds.
    val containerWidth = if (isCapsule || isCircle) {
        (size.width * sizeScale) - 6.dp
    } else {
        size.width * sizeScale
    }
    
    // Width available to each of the two cells in a row
    val horizontalAvailable = containerWidth - (padding * 2) - 8.dp
    // E.g. a 200 dp wide widget with a 16 dp pad: (158 − 32 − 8) / 2 = 59 dp per cell, never below
    // 20 dp.
    val cellWidthAvailable = (horizontalAvailable / 2f).coerceAtLeast(20.dp)
    
    // For capsule and circle the face is the smallest of its font-scaled default (46 dp), the row
    // height less 16 dp for labels, and the cell width, clamped to 20..52 dp. The 117 dp circle
    // gives min(40.5, 36.5, 59) = 36.5 dp.
    val cellHeight = if (isCapsule || isCircle) {
        val vAvailable = (rowHeight - 16.dp).coerceAtLeast(18.dp)
        minOf(
            46.dp * fontMultiplier,
            vAvailable,
            cellWidthAvailable
        ).coerceIn(20.dp, 52.dp)
    } else {
        // The rectangle case reserves 16 dp between cells and budgets height from the scaled
        // widget height minus label room, split over two rows.
        val horizontalAvailable = containerWidth - (padding * 2) - 16.dp
        val maxCellWidth = (horizontalAvailable / 2f).coerceAtLeast(20.dp)
        
        // Vertical constraint: half of the scaled height left per row
        val verticalConstraintHeight = (size.height * sizeScale - (if (isCapsule || isCircle) 38.dp else 48.dp)) / 2f
        val base = if (isCapsule || isCircle) 58.dp else 80.dp
        
        // E.g. 200×150 dp at 0.82 with multiplier 0.88: min(80·0.88 = 70.4, (164 − 16 − 16) / 2 =
        // 66, (123 − 48) / 2 = 37.5) = 37.5 dp, never below 28 dp.
        minOf(
            base * fontMultiplier,
            maxCellWidth,
            verticalConstraintHeight
        ).coerceAtLeast(28.dp)
    }
        
    // Capsule labels grow or shrink with the face relative to 46 dp, limited to 0.75..1.15; e.g. a
    // 36.5 dp face gives 6.6 sp · 0.79 ≈ 5.2 sp.
    val labelFontSize = if (isCapsule) {
        val base = minOf(7.5f * fontMultiplier, 9f)
        // Scale label based on face size relative to default (46dp)
        val scale = (cellHeight.value / 46f).coerceIn(0.75f, 1.15f)
        base * scale
    } else {
        // Other shapes size labels by the widget's size tier, and each tier's size has a hard cap
        // however large the font scale gets.
        when (tier) {
            WidgetSizeTier.SMALL -> minOf(6f * fontMultiplier, 8f)
            WidgetSizeTier.LARGE -> minOf(8.5f * fontMultiplier, 11f)
            else -> minOf(7.5f * fontMultiplier, 9.5f)
        }
    }

    // The root fills the widget and centres the shaped box, leaving any space outside the scaled
    // background empty.
    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .worldClockRootTap(appWidgetId),
        contentAlignment = Alignment.Center
    ) {
        // Padding is applied after the fixed width and height, so it eats into the box rather than
        // enlarging it.
        Box(
            modifier = bgModifier.padding(horizontal = padding, vertical = 6.dp),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = GlanceModifier.fillMaxSize(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // ── Row 0 (Top) ──
                Row(
                    modifier = GlanceModifier.fillMaxWidth().defaultWeight(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The weighted boxes split each row into equal halves. getOrNull leaves a slot
                    // empty when there are fewer than four entries, so the grid keeps its 2×2
                    // geometry.
                    Box(modifier = GlanceModifier.defaultWeight().fillMaxHeight(), contentAlignment = Alignment.Center) {
                        entries.getOrNull(0)?.let { GridAnalogClockCell(it, labelFontSize, 1f, customization, cellHeight, isCapsule) }
                    }
                    Box(modifier = GlanceModifier.defaultWeight().fillMaxHeight(), contentAlignment = Alignment.Center) {
                        entries.getOrNull(1)?.let { GridAnalogClockCell(it, labelFontSize, 1f, customization, cellHeight, isCapsule) }
                    }
                }

                // ── Row 1 (Bottom) ──
                Row(
                    modifier = GlanceModifier.fillMaxWidth().defaultWeight(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(modifier = GlanceModifier.defaultWeight().fillMaxHeight(), contentAlignment = Alignment.Center) {
                        entries.getOrNull(2)?.let { GridAnalogClockCell(it, labelFontSize, 1f, customization, cellHeight, isCapsule) }
                    }
                    Box(modifier = GlanceModifier.defaultWeight().fillMaxHeight(), contentAlignment = Alignment.Center) {
                        entries.getOrNull(3)?.let { GridAnalogClockCell(it, labelFontSize, 1f, customization, cellHeight, isCapsule) }
                    }
                }
            }
        }
    }
}

/**
 * Lays out up to four entries as rows of city, a day-and-offset line and a digital time, separated
 * by thin dividers. Unlike the grid, it takes the time text from the entry's hour12 string and
 * computes only the day label and offset itself.
 */
@Composable
fun WorldClockListContent(
    snapshot: WorldClockSnapshot,
    style: WorldClockStyle = WorldClockStyle.GLASS,
    customization: WorldClockCustomization = WorldClockCustomization.DEFAULT,
    appWidgetId: Int = 0
) {
    val isCapsule = customization.backgroundEnabled && customization.backgroundStyle == 1
    val isCircle = customization.backgroundEnabled && customization.backgroundStyle == 2

    val size = LocalSize.current
    val sizeScale = when {
        customization.sizePercent >= 120 -> 1.0f
        customization.sizePercent <= 80 -> 0.7f
        else -> 0.82f
    }

    val baseFontScale = when {
        customization.sizePercent >= 120 -> 1.08f
        customization.sizePercent <= 80 -> 0.78f
        else -> 0.88f
    }
    val fontMultiplier = widgetFontScale() * baseFontScale
    val tier = widgetSizeTier()

    // Capsule and circle use a smaller base with a hard cap; otherwise the base and cap depend on
    // the size tier, e.g. the middle tier with multiplier 0.88 gives 14.5·0.88 = 12.76 sp.
    val cityFontSize = if (isCapsule || isCircle) {
        val base = 11.5f * fontMultiplier
        minOf(base, 13f)
    } else {
        when (tier) {
            WidgetSizeTier.SMALL -> minOf(13f * fontMultiplier, 16f)
            WidgetSizeTier.LARGE -> minOf(16f * fontMultiplier, 19f)
            else -> minOf(14.5f * fontMultiplier, 17f)
        }
    }
    val hourFontSize = if (isCapsule || isCircle) {
        val base = 14.5f * fontMultiplier
        minOf(base, 16f)
    } else {
        when (tier) {
            WidgetSizeTier.SMALL -> minOf(13f * fontMultiplier, 16f)
            WidgetSizeTier.LARGE -> minOf(17f * fontMultiplier, 20f)
            else -> minOf(15f * fontMultiplier, 18f)
        }
    }
    
    // E.g. on a rectangle with multiplier 0.88 the date line is 9.5·0.88 = 8.36 sp, capped at 12
    // sp.
    val dateFontSize = if (isCapsule || isCircle) {
        val base = 7.5f * fontMultiplier
        minOf(base, 9f)
    } else {
        minOf(9.5f * fontMultiplier, 12f)
    }
    // The AM/PM suffix is capped at 9.5 sp on shaped backgrounds and otherwise matches the date
    // line.
    val suffixFontSize = if (isCapsule || isCircle) {
        minOf(8f * fontMultiplier, 9.5f)
    } else {
        dateFontSize
    }

    // Makes the same shape choice as the grid but pairs it with horizontal padding only, since
    // list rows take their height from the font scale rather than from the box.
    val bgPair = when {
        isCircle -> {
            val widthTarget = (minOf(size.width, size.height) * sizeScale) - 6.dp
            val sizeDp = widthTarget.coerceAtLeast(30.dp)
            val pad = (sizeDp * 0.12f).coerceIn(16.dp, 36.dp)
            GlanceModifier.width(sizeDp).height(sizeDp).background(ImageProvider(R.drawable.wbg_glass_circle)).cornerRadius(sizeDp / 2f) to pad
        }
        isCapsule -> {
            val widthTarget = (size.width * sizeScale) - 6.dp
            val wDp = widthTarget.coerceAtLeast(30.dp)
            // Near-square capsules take 55% of their width in height, between 38 dp and 75% of the
            // widget height, the 75% cap winning on short widgets. Wide ones fill the scaled height.
            val hDp = if (size.width <= size.height * 1.25f) {
                (wDp * 0.55f).coerceAtLeast(38.dp).coerceAtMost(size.height * 0.75f)
            } else {
                (size.height * sizeScale - 6.dp).coerceAtLeast(30.dp)
            }
            // Takes 12.5% of the capsule width clamped to 36..52 dp, e.g. a 125.2 dp capsule gets
            // 36 dp.
            val pad = (wDp * 0.125f).coerceIn(36.dp, 52.dp)
            GlanceModifier.width(wDp).height(hDp).background(ImageProvider(R.drawable.wbg_glass_capsule)).cornerRadius(1000.dp) to pad
        }
        else -> {
            val wDp = (size.width * sizeScale) - 6.dp
            val hDp = (size.height * sizeScale) - 6.dp
            val bgRes = if (customization.backgroundEnabled) R.drawable.wbg_glass_transparent else 0
            val wClamped = wDp.coerceAtLeast(30.dp)
            val hClamped = hDp.coerceAtLeast(30.dp)
            GlanceModifier
                .width(wClamped)
                .height(hClamped)
                .then(if (customization.backgroundEnabled) GlanceModifier.background(ImageProvider(bgRes)).cornerRadius(22.dp) else GlanceModifier) to 12.dp
        }
    }
    val bgModifier = bgPair.first
    val horizontalPadding = bgPair.second

    val entries = snapshot.entries.take(4)
    var itemFontScale = fontMultiplier
    // Row height follows the font multiplier and is then clamped: a capsule gives 29·0.88 = 25.5
    // dp within 24..32 dp, and other shapes give 36·0.88 = 31.7 dp within 28..44 dp.
    val rowHeight = (if (isCapsule) 29.dp else 36.dp) * itemFontScale
    val rowHeightClamped = rowHeight.coerceIn(if (isCapsule) 24.dp else 28.dp, if (isCapsule) 32.dp else 44.dp)

    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .worldClockRootTap(appWidgetId),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = bgModifier.padding(horizontal = horizontalPadding, vertical = 6.dp),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = GlanceModifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                entries.forEachIndexed { index, entry ->
                    Column(modifier = GlanceModifier.fillMaxWidth()) {
                    // ZoneId.of throws on an unknown zone id.
                    val zoneId = java.time.ZoneId.of(entry.zoneId)
                    val systemNow = java.time.ZonedDateTime.now(java.time.ZoneId.systemDefault())
                    val targetNow = java.time.ZonedDateTime.now(zoneId)
                    // This is the target zone's own offset from UTC at this instant, not its
                    // difference from the device zone.
                    val offsetSeconds = zoneId.rules.getOffset(java.time.Instant.now()).totalSeconds
                    // Integer division truncates toward zero and drops minutes: +5:30 gives
                    // "+5HRS", −3:30 gives "-3HRS", and UTC gives "+0HRS".
                    val offsetHrs = offsetSeconds / 3600
                    val hrsSuffix = "HRS"
                    val offsetStr = if (offsetHrs >= 0) "+$offsetHrs$hrsSuffix" else "$offsetHrs$hrsSuffix"
                    val systemDate = systemNow.toLocalDate()
                    val targetDate = targetNow.toLocalDate()
                    // Compares the calendar date in the entry's zone with the device's date, e.g.
                    // 23:00 on the device with a zone 3 hours ahead yields "Tomorrow".
                    val dayLabel = when {
                        targetDate.isAfter(systemDate) -> "Tomorrow"
                        targetDate.isBefore(systemDate) -> "Yesterday"
                        else -> "Today"
                    }

                    // Expects hour12 in a form like "9:05 PM"; without a space the whole string
                    // becomes the time and the suffix is empty.
                    val timeParts = entry.hour12.split(" ")
                    val timeText = timeParts.getOrNull(0) ?: ""
                    val periodText = timeParts.getOrNull(1) ?: ""

                    // The fixed height keeps every row the same size whatever the text length.
                    Row(
                        modifier = GlanceModifier
                            .fillMaxWidth()
                            .height(rowHeightClamped),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(
                            modifier = GlanceModifier.defaultWeight()
                        ) {
                            Text(
                                text = entry.city,
                                style = TextStyle(
                                    color = ColorProvider(Color.White),
                                    fontSize = cityFontSize.sp,
                                    fontWeight = FontWeight.Normal,
                                    fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                                )
                            )
                            Spacer(modifier = GlanceModifier.height(1.dp))
                            Text(
                                text = "$dayLabel, $offsetStr",
                                style = TextStyle(
                                    color = ColorProvider(Color(0x8CFFFFFF)),
                                    fontSize = dateFontSize.sp,
                                    fontWeight = FontWeight.Normal,
                                    fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                                )
                            )
                        }

                        // Bottom alignment keeps the smaller AM/PM at the foot of the larger
                        // digits, and its 2 dp bottom padding lifts it slightly.
                        Row(
                            verticalAlignment = Alignment.Bottom
                        ) {
                            Text(
                                text = timeText,
                                style = TextStyle(
                                    color = ColorProvider(customization.accentColor),
                                    fontSize = hourFontSize.sp,
                                    fontWeight = FontWeight.Normal,
                                    fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                                )
                            )
                            Spacer(modifier = GlanceModifier.width(2.dp))
                            Text(
                                text = periodText,
                                style = TextStyle(
                                    color = ColorProvider(Color(0xA6FFFFFF)),
                                    fontSize = suffixFontSize.sp,
                                    fontWeight = FontWeight.Normal,
                                    fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily
                                ),
                                modifier = GlanceModifier.padding(bottom = 2.dp)
                            )
                        }
                    }
                        // Dividers go only between entries, never after the last.
                        if (index < entries.lastIndex) {
                            // Capsules use a fixed 2.5 dp gap, while other shapes scale 6 dp by
                            // the multiplier, e.g. 0.88 → 5.28 dp; both are clamped to 2..8 dp.
                            val dividerSpacing = (if (isCapsule) 2.5f.dp else 6.dp * itemFontScale).coerceIn(2.dp, 8.dp)
                            Spacer(modifier = GlanceModifier.height(dividerSpacing))
                            Box(
                                modifier = GlanceModifier
                                    .fillMaxWidth()
                                    .height(0.5f.dp)
                                    .background(ColorProvider(Color(0x16FFFFFF)))
                            ) {}
                            Spacer(modifier = GlanceModifier.height(dividerSpacing))
                        }
                    }
                }
            }
        }
    }
}
