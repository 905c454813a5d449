/*
 * Renders the hourly-strip weather widget with Glance. HourlyStripContent applies the background
 * and tap action, then shows either an error label or the strip body. StripBody reads the widget's
 * current size to pick the column count, font sizes, gaps and padding. It then builds up to six
 * hour columns, starting from the current hour in the snapshot's timezone, and lays them out in
 * one row below an optional location header. The two WMO functions at the end turn forecast codes
 * into condition strings or single glyphs.
 */
package com.quarora.app.presentation.widgets.weather.hourlystrip.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.LocalSize
import androidx.glance.action.clickable
import androidx.glance.appwidget.cornerRadius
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
import com.quarora.app.core.util.GlanceMonochromeWeatherIcon
import com.quarora.app.core.util.WidgetThemeHelper
import com.quarora.app.domain.model.WeatherSnapshot
import com.quarora.app.presentation.widgets.weather.WeatherCustomization
import com.quarora.app.presentation.widgets.weather.formatTemperature
import com.quarora.app.presentation.widgets.weather.openWeatherEditAction

import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

// ─── Loaded content ──────────────────────────────────────────────────────────

@Composable
fun HourlyStripContent(
    snapshot: WeatherSnapshot,
    customization: WeatherCustomization,
    appWidgetId: Int,
) {
    val fs = widgetFontScale()
    // With the background disabled, only rounded corners are applied, and the radius grows with
    // the font scale; for example, fs 1.2 gives 26.4dp.
    val bgMod = if (customization.backgroundEnabled) {
        WidgetThemeHelper.weatherWidgetBackground(customization.backgroundEnabled, customization.backgroundStyle)
    } else {
        GlanceModifier.cornerRadius((22 * fs).dp)
    }

    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .then(bgMod)
            .clickable(openWeatherEditAction(appWidgetId)),
        contentAlignment = Alignment.CenterStart,
    ) {
        // An error label appears only when there is no current temperature, so data already held
        // keeps showing while offline. The network check comes first, so when both network and
        // location are missing, the network message wins.
        when {
            !snapshot.isNetworkAvailable && snapshot.temperatureC == null -> ErrorLabel("No network\nconnection")
            !snapshot.isLocationAvailable && snapshot.temperatureC == null -> ErrorLabel("Location\nneeded")
            else -> StripBody(snapshot, customization)
        }
    }
}

@Composable
private fun StripBody(snapshot: WeatherSnapshot, customization: WeatherCustomization) {
    val fs = widgetFontScale()

    // ── 4. DIMENSION ADAPTATION BUCKETS ──────────────────────────────────────
    val size = LocalSize.current
    val w = size.width
    val h = size.height

    // 4a. Count columns by width
    val colCount = when {
        // The thresholds are tested from widest down, and the first match wins; for example, 250dp
        // gives 5 columns and 100dp gives 2.
        w >= 300.dp -> 6
        w >= 230.dp -> 5
        w >= 170.dp -> 4
        w >= 120.dp -> 3
        else        -> 2
    }

    val colorPrimary   = WidgetThemeHelper.primaryTextColorProvider()
    val colorSecondary = ColorProvider(R.color.literary_label)
    val colorAccent    = ColorProvider(Color(customization.accentColorArgb))

    // 4c. Padding by height
    val isTight = h < 110.dp
    val vertPad = if (isTight) 4.dp else 8.dp

    // 4e. Temp font size
    val isNarrow = w < 200.dp
    // Narrow takes priority over tight, so a widget 180dp wide and 100dp tall gets 11sp. Otherwise
    // 18 times fs is clamped; for example, fs 1.6 gives 28.8, which is clamped to 26sp.
    val tempFontSize = when {
        isNarrow -> 11.sp
        isTight  -> 13.sp
        else     -> (18f * fs).coerceIn(14f, 26f).sp
    }

    // Time font size
    val timeFontSize = when {
        isNarrow -> 7.5f.sp
        isTight  -> 8.sp
        else     -> (9f * fs).coerceIn(8f, 13f).sp
    }

    // Gap between columns and above/below icon for time labels
    val colGap    = if (w < 220.dp) 2.dp else 6.dp
    val innerGap  = if (isTight) 1.dp else 2.dp
    val locGap    = if (isTight) 2.dp else if (w < 220.dp) 4.dp else 8.dp

    // 4f. Controlled Horizontal Padding for Panel styles
    val horizPad = if (customization.backgroundStyle == 1) {
        val base = if (isTight) 20 else 30
        (base * fs).dp
    } else {
        if (isTight) (4 * fs).dp else (8 * fs).dp
    }
    // Vertical padding scaled with the widget font scale
    val vertPadScaled = ((if (isTight) 4f else 8f) * fs).dp

    // ── Build hourly data columns ────────────────────────────────────────────
    val tz = snapshot.timezone?.let { try { ZoneId.of(it) } catch (_: Throwable) { null } } ?: ZoneId.systemDefault()
    // Minutes are fixed at 00. The first 13 characters then hold only date and hour, so the prefix
    // match below finds an entry of the same hour whatever its minute part.
    val nowHour = LocalDateTime.now(tz).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:00"))
    
    // If hourlyTimes is null or no entry matches the current hour, the strip starts at the first
    // forecast entry. Column 0 is still labelled NOW in that case.
    val startIdx = snapshot.hourlyTimes?.indexOfFirst { it.startsWith(nowHour.substring(0, 13)) }?.takeIf { it >= 0 } ?: 0

    val cols = mutableListOf<HourlyStripItem>()
    for (i in 0 until colCount) {
        val idx = startIdx + i
        // The loop stops when the hourly times run out, so fewer than colCount columns can be
        // shown. A missing code defaults to 1, and a missing temperature is passed to
        // formatTemperature as null.
        val timeStr = snapshot.hourlyTimes?.getOrNull(idx) ?: break
        
        val temp = formatTemperature(snapshot.hourlyTemps?.getOrNull(idx), customization.tempUnit)
        
        val code = snapshot.hourlyCodes?.getOrNull(idx) ?: 1
        val condString = wmoToConditionString(code)
        
        val label = if (i == 0) "NOW" else {
            try {
                // The pattern "ha" turns a time such as T15:00 into "3pm" in the default locale,
                // and uppercasing with Locale.ROOT gives "3PM".
                val timeScTz = java.time.LocalDateTime.parse(timeStr, java.time.format.DateTimeFormatter.ISO_DATE_TIME)
                timeScTz.format(java.time.format.DateTimeFormatter.ofPattern("ha")).uppercase(java.util.Locale.ROOT)
            } catch (_: Throwable) {
                // If parsing fails, the label falls back to the first five characters after "T",
                // such as "15:00".
                timeStr.substringAfter("T").take(5)
            }
        }
        
        cols.add(HourlyStripItem(label, temp, condString))
    }

    Column(
        modifier = GlanceModifier
            .fillMaxSize()
            .padding(horizontal = horizPad, vertical = vertPadScaled),
        verticalAlignment = Alignment.CenterVertically,
        horizontalAlignment = Alignment.Start, // left-align everything
    ) {
        // Location Header (Left Aligned)
        if (!snapshot.locationName.isNullOrBlank()) {
            Text(
                text = "⌖ ${snapshot.locationName}",
                modifier = GlanceModifier.fillMaxWidth(),
                style = TextStyle(
                    color = colorPrimary,
                    fontSize = if (isNarrow) 9.sp else if (isTight) 9.sp else (10f * fs).coerceIn(9f, 14f).sp,
                    fontWeight = FontWeight.Medium,
                ),
            )
            // The header gap is 2dp when tight, 4dp under 220dp wide, and 8dp otherwise.
            Spacer(modifier = GlanceModifier.height(locGap))
        }

        Row(
            modifier = GlanceModifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalAlignment = Alignment.Start,
        ) {
            cols.forEachIndexed { index, col ->
                if (index > 0) {
                    Spacer(modifier = GlanceModifier.width(colGap))
                }

                // defaultWeight gives each column an equal share of the row width left after the
                // fixed gaps.
                Column(
                    modifier = GlanceModifier.defaultWeight(),
                    verticalAlignment = Alignment.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Top: temperature
                    Text(
                        text = col.temp,
                        style = TextStyle(
                            color = colorPrimary,
                            fontSize = tempFontSize,
                            fontWeight = FontWeight.Bold,
                        ),
                        maxLines = 1,
                    )

                    // Middle: icon
                    val iconDimDp = when {
                        isTight -> 12
                        isNarrow -> 14
                        else -> (20f * fs).coerceIn(16f, 26f).toInt()
                    }
                    // The icon draws in the accent colour at the same dp size used for its
                    // modifier, so the drawn glyph matches its box.
                    GlanceMonochromeWeatherIcon(
                        condition = col.condition,
                        modifier = GlanceModifier.size(iconDimDp.dp),
                        color = Color(customization.accentColorArgb),
                        sizeDp = iconDimDp,
                    )

                    // Bottom: time label (last)
                    Spacer(modifier = GlanceModifier.height(innerGap))
                    Text(
                        text = col.time,
                        style = TextStyle(
                            color = if (index == 0) colorPrimary else colorSecondary,
                            fontSize = timeFontSize,
                            fontWeight = if (index == 0) FontWeight.Bold else FontWeight.Normal,
                        ),
                        maxLines = 1,
                    )
                }
            }
        }
    }
}

// ─── helpers ─────────────────────────────────────────────────────────────────

@Composable
private fun ErrorLabel(text: String) {
    // Error text scales with the font scale without a clamp; for example, fs 1.5 gives 19.5sp.
    val fs = widgetFontScale()
    Box(
        modifier = GlanceModifier.fillMaxSize().padding(16.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text,
            style = TextStyle(color = ColorProvider(R.color.literary_label), fontSize = (13f * fs).sp),
        )
    }
}

/** Map a WMO weather code to a condition string */
fun wmoToConditionString(code: Int): String = when (code) {
    0, 1           -> "clear"
    2, 3           -> "partly_cloudy"
    45, 48         -> "fog"
    51, 53, 55, 61, 63 -> "rain"
    65, 66, 67, 80, 81, 82 -> "rain"
    71, 73, 75, 77 -> "snow"
    85, 86         -> "snow"
    95, 96         -> "storm"
    99             -> "storm"
    else           -> "partly_cloudy"
}

/** Map a WMO weather code to a single-character monochrome glyph */
fun wmoToIcon(code: Int): String = when (code) {
    0, 1           -> "☼"  // clear
    2, 3           -> "☁"  // cloudy
    45, 48         -> "≋"  // fog
    51, 53, 55, 61, 63 -> "☂" // rain drizzle
    65, 66, 67, 80, 81, 82 -> "☂" // rain
    71, 73, 75, 77 -> "✳"  // snow
    85, 86         -> "✳"  // snow shower
    95, 96         -> "ϟ"  // thunderstorm
    99             -> "ϟ"
    else           -> "☼"
}
