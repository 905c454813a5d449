/*
 * Draws a world-clock widget strip in Glance, with up to four time zones side by side, each an
 * analog face above a city, time and day label. WorldClockStripContent reads the widget's current
 * size and customization and picks a circle, capsule or plain rectangle card. From these it
 * derives the padding, content height, text scale and one face size shared by all entries. It then
 * emits a row of StripClock faces and a row of StripLabel texts, both weighted equally so faces
 * and labels line up in columns. Both helpers read the current time in the entry's zone when they
 * compose.
 */
package com.quarora.app.presentation.widgets.worldclock.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalSize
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
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

import com.quarora.app.R
import com.quarora.app.core.ui.widgetFontScale
import com.quarora.app.core.util.WidgetThemeHelper
import com.quarora.app.domain.model.WorldClockEntry
import com.quarora.app.domain.model.WorldClockSnapshot
import com.quarora.app.presentation.widgets.worldclock.WorldClockCustomization
import com.quarora.app.presentation.widgets.worldclock.worldClockRootTap

import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale

@Composable
private fun StripClock(
    entry: WorldClockEntry,
    faceSize: Dp,
    customization: WorldClockCustomization,
    modifier: GlanceModifier,
) {
    // ZoneId.of throws for an id it cannot parse, so entry.zoneId must be a valid zone id.
    val zoned = ZonedDateTime.now(ZoneId.of(entry.zoneId))
    // Maps the 24-hour clock onto 1–12 for the hands: hours 0 and 12 become 12, 13 becomes 1, and
    // 23 becomes 11.
    val h12 = when (val hour = zoned.hour % 12) {
        0 -> 12
        else -> hour
    }
    val m = zoned.minute
    // The bitmap is always drawn at 180 px whatever faceSize is; the Image modifier scales it to
    // faceSize on screen.
    val face = WorldClockAnalogRenderer.render(
        sizePx = 180,
        hour = h12,
        minute = m,
        accentColor = customization.accentColorArgb,
        warmness = 0.94f,
    )
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        Image(
            provider = ImageProvider(face),
            contentDescription = "${entry.city} analog clock",
            modifier = GlanceModifier.size(faceSize),
        )
    }
}

@Composable
private fun StripLabel(
    entry: WorldClockEntry,
    style: WorldClockStyle?,
    compact: Boolean,
    fontScale: Float = 1.0f,
    isCapsule: Boolean = false,
    modifier: GlanceModifier,
) {
    val zoned = ZonedDateTime.now(ZoneId.of(entry.zoneId))
    val today = LocalDate.now(ZoneId.systemDefault())
    // Compares the entry's calendar date with the device's own date. For example, at 23:00 Monday
    // on the device, a zone nine hours ahead is already on Tuesday, so days is 1 and the label
    // reads "Tomorrow".
    val days = ChronoUnit.DAYS.between(today, zoned.toLocalDate())
    val dayName = zoned.format(DateTimeFormatter.ofPattern("EEE", Locale.getDefault()))
    val dayLabel = when {
        days == 0L -> "Today"
        days == 1L -> "Tomorrow"
        days == -1L -> "Yesterday"
        else -> dayName
    }

    // Capsule cards shrink all label text by 14%.
    val capsuleScale = if (isCapsule) 0.86f else 1.0f
    // Example: non-compact, fontScale 1.08 and capsule gives 8 × 1.08 × 0.86 ≈ 7.43 sp, well under
    // the 10.5 sp cap.
    val cityPx = ((if (compact) 6f else 8f) * fontScale * capsuleScale).coerceAtMost(10.5f).sp
    val timePx = ((if (compact) 7.0f else 9.0f) * fontScale * capsuleScale).coerceAtMost(11.5f).sp
    val datePx = (6.2f * fontScale * capsuleScale).coerceAtMost(8.5f).sp

    Column(
        modifier = modifier,
        verticalAlignment = Alignment.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = entry.city,
            style = TextStyle(
                color = secondary,
                fontSize = cityPx,
                fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily,
            ),
            maxLines = 1,
        )
        // Shows the time string carried by the snapshot entry, not the zoned value computed above.
        Text(
            text = entry.hour12,
            style = TextStyle(
                color = white,
                fontSize = timePx,
                fontWeight = FontWeight.Normal,
                fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily,
            ),
            maxLines = 1,
        )
        // Compact mode drops the day line, which matches the smaller 24 dp label height reserved
        // in WorldClockStripContent.
        if (!compact) {
            Text(
                text = dayLabel,
                style = TextStyle(
                    color = secondary,
                    fontSize = datePx,
                    fontFamily = WidgetThemeHelper.poppinsGlanceFontFamily,
                ),
                maxLines = 1,
            )
        }
    }
}

@Composable
fun WorldClockStripContent(
    snapshot: WorldClockSnapshot,
    style: WorldClockStyle? = WorldClockStyle.GLASS,
    customization: WorldClockCustomization = WorldClockCustomization.DEFAULT,
    appWidgetId: Int = 0,
) {
    // Style 1 means capsule and 2 means circle, and both need backgroundEnabled. Any other
    // combination falls through to the rectangle card.
    val isCapsule = customization.backgroundEnabled && customization.backgroundStyle == 1
    val isCircle = customization.backgroundEnabled && customization.backgroundStyle == 2
    val size = LocalSize.current
    val sp = customization.sizePercent
    // sizePercent of 120 or more uses the full widget. Smaller sizes shrink the card, with rounded
    // shapes shrinking slightly less than the rectangle.
    val widthScale = when {
        sp >= 120 -> 1f
        sp <= 80 -> if (isCapsule || isCircle) 0.80f else 0.76f
        else -> if (isCapsule || isCircle) 0.90f else 0.86f
    }
    val textScaleBase = when {
        sp >= 120 -> 1.08f
        sp > 80 -> 0.90f
        else -> 0.80f
    }
    // Example: sizePercent 100 with a widgetFontScale of 1 gives a textScale of 0.90.
    val textScale = textScaleBase * widgetFontScale()
    // Preferred upper bound for a face before the width and height limits apply. At textScale 0.90
    // it is 50.4 dp.
    val safeItemW = 56.dp * textScale

    // Card modifier, horizontal padding inside the card, and the height left for content
    val (card, horizontalPadding, contentHeight) = if (isCircle) {
        // The circle is based on the smaller widget side so it stays round. For a 250×110 dp
        // widget at widthScale 0.90, cS is 99 dp, the diameter 93 dp, the padding clamps up to 12
        // dp and rH is 85 dp.
        val cS = minOf(size.width, size.height) * widthScale
        val diameter = (cS - 6.dp).coerceAtLeast(30.dp)
        val pad = (diameter * 0.08f).coerceIn(12.dp, 24.dp)
        val rH = (diameter - 8.dp).coerceAtLeast(20.dp)
        
        val finalCard = GlanceModifier
            .width(diameter)
            .height(diameter)
            .background(ImageProvider(R.drawable.wbg_glass_circle))
            .cornerRadius(diameter / 2)

        Triple(finalCard, pad, rH)
    } else if (isCapsule) {
        val cW = (size.width * widthScale - 6.dp).coerceAtLeast(30.dp)
        // Keeps the capsule at least 68 dp tall when the widget allows it, and never taller than
        // the widget.
        val cH = (size.height * widthScale - 6.dp).coerceIn(minOf(68.dp, size.height), size.height)
        val pad = (cW * 0.08f).coerceIn(16.dp, 32.dp)
        val rH = (cH - 8.dp).coerceAtLeast(20.dp)

        val finalCard = GlanceModifier
            .width(cW)
            .height(cH)
            .background(ImageProvider(R.drawable.wbg_glass_capsule))
            .cornerRadius(1000.dp)

        Triple(finalCard, pad, rH)
    } else {
        val w = (size.width * widthScale - 6.dp).coerceAtLeast(30.dp)
        val h = (size.height * widthScale - 6.dp).coerceAtLeast(30.dp)
        val rH = (h - 8.dp).coerceAtLeast(20.dp)
        // Without a background the rectangle card only sets its size and draws nothing.
        val roundedCard = if (customization.backgroundEnabled) {
            GlanceModifier
                .background(ImageProvider(R.drawable.wbg_glass_transparent))
                .cornerRadius(22.dp)
        } else {
            GlanceModifier
        }
        val finalCard = GlanceModifier
            .width(w)
            .height(h)
            .then(roundedCard)

        Triple(finalCard, 6.dp, rH)
    }
    // Below 66 dp of content height, the labels switch to compact mode and lose their date line.
    val forceSingleLine = contentHeight < 66.dp
    // Only the first four entries are shown.
    val entries = snapshot.entries.take(4)
    // Subtracts both side paddings and a further 8 dp. The circle measures from its smaller side,
    // matching how its diameter was derived.
    val availableWidth = ((if (isCircle) minOf(size.width, size.height) else size.width) * widthScale - horizontalPadding * 2 - 8.dp)
    val itemW = (availableWidth / entries.size).coerceAtLeast(20.dp)

    val labelH = if (forceSingleLine) 24.dp else 36.dp
    // Keeps room under the faces for the labels.
    val maxClockSize = (contentHeight - labelH).coerceAtLeast(20.dp)
    
    // Uses the tightest of three limits. Example: a 250×110 dp rectangle at sizePercent 100
    // (widthScale 0.86) has an rH of about 80.6 dp, so maxClockSize is about 44.6 dp. Its
    // availableWidth is 195 dp, which gives an itemW of 48.75 dp for four entries. With safeItemW
    // at 50.4 dp, the faces come out at about 44.6 dp.
    val faceSize = if (isCapsule) {
        // Capsule faces stay between 22.dp and 44.dp
        minOf(36.dp * textScale, itemW, maxClockSize).coerceIn(22.dp, 44.dp)
    } else {
        // The 24 dp floor can make faces wider than itemW when many entries share a narrow card.
        minOf(safeItemW, itemW, maxClockSize).coerceAtLeast(24.dp)
    }

    // The outer box fills the widget, carries the tap action and centres the card inside it.
    Box(
        modifier = GlanceModifier.fillMaxSize().worldClockRootTap(appWidgetId),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = card.padding(horizontal = horizontalPadding, vertical = 4.dp),
            contentAlignment = Alignment.Center,
        ) {
            Column(
                modifier = GlanceModifier.fillMaxSize(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The row height is pinned to faceSize so every face gets the same vertical slot.
                Row(
                    modifier = GlanceModifier.fillMaxWidth().height(faceSize),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    for (entry in entries) {
                        StripClock(
                            entry = entry,
                            faceSize = faceSize,
                            customization = customization,
                            modifier = GlanceModifier.defaultWeight(),
                        )
                    }
                }
                // The gap is 1 dp in compact or capsule layouts. Otherwise it is 2 dp times
                // textScale, clamped to between 1 and 4 dp.
                Spacer(
                    modifier = GlanceModifier.height(
                        if (forceSingleLine || isCapsule) 1.dp else (2.dp * textScale).coerceIn(1.dp, 4.dp)
                    ),
                )
                Row(
                    modifier = GlanceModifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Iterates the same entries with the same weights as the face row, so each
                    // label sits under its own face.
                    for (entry in entries) {
                        StripLabel(
                            entry = entry,
                            style = style,
                            compact = forceSingleLine,
                            fontScale = textScale,
                            isCapsule = isCapsule,
                            modifier = GlanceModifier.defaultWeight(),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Colour for the time text.
 */
private val white = ColorProvider(Color(0xFFFFFFFF))

/**
 * Translucent white used for the city and day text, so it reads as secondary to the time.
 */
private val secondary = ColorProvider(Color(0xB8FFFFFF))
