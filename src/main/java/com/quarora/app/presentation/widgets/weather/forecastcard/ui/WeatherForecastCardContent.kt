/*
 * Renders a Glance home-screen weather card from a WeatherSnapshot and the user's
 * WeatherCustomization. The public composable sets up the background and a tap action that opens
 * the weather editor, then shows either an error message or the card body. CardBody derives a
 * phrase from WeatherPhraseGenerator and up to five hourly slots, both read against the snapshot's
 * timezone. It stacks them in a column separated by weighted spacers. Sizes are multiplied by
 * widgetFontScale, and most text sizes are clamped to fixed ranges.
 */
package com.quarora.app.presentation.widgets.weather.forecastcard.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.action.clickable
import androidx.glance.appwidget.cornerRadius
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.layout.size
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
import com.quarora.app.presentation.widgets.weather.phrase.ui.WeatherPhraseGenerator

import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * Main Weather Forecast Card widget content.
 */

@Composable
fun WeatherForecastCardContent(
    snapshot: WeatherSnapshot,
    customization: WeatherCustomization,
    appWidgetId: Int
) {
    val fontScale = widgetFontScale()

    // With the background enabled, WidgetThemeHelper supplies the whole background modifier;
    // otherwise only rounded corners are applied, scaled by font size, e.g. 22dp at scale 1.2
    // gives 26.4dp.
    val bgModifier = if (customization.backgroundEnabled) {
        WidgetThemeHelper.weatherWidgetBackground(
            enabled = customization.backgroundEnabled,
            style = customization.backgroundStyle
        )
    } else {
        GlanceModifier.cornerRadius(22.dp * fontScale)
    }

    // The click action sits on the outer box, so a tap anywhere opens the editor, including while
    // an error message is shown.
    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .then(bgModifier)
            .clickable(openWeatherEditAction(appWidgetId)),
        contentAlignment = Alignment.TopStart
    ) {
        // Network is checked before location, so when both are missing the network message wins.
        // Any non-null temperature skips both errors and draws the card from whatever data the
        // snapshot holds.
        when {
            !snapshot.isNetworkAvailable && snapshot.temperatureC == null -> {
                ErrorText("No network\nconnection")
            }
            !snapshot.isLocationAvailable && snapshot.temperatureC == null -> {
                ErrorText("Location\nneeded")
            }
            else -> CardBody(snapshot, customization)
        }
    }
}

@Composable
private fun CardBody(snapshot: WeatherSnapshot, customization: WeatherCustomization) {
    val fontScale = widgetFontScale()
    val temp = formatTemperature(snapshot.temperatureC, customization.tempUnit)
    val conditionIcon = snapshot.conditionIcon
    
    // Phrase Generation
    val timezone = snapshot.timezone?.let { runCatching { ZoneId.of(it) }.getOrNull() } ?: ZoneId.systemDefault()
    // The snapshot's timezone is used when present and accepted by ZoneId.of; a null or unparsable
    // id falls back to the device zone.
    val now = LocalDateTime.now(timezone)
    val phraseResult = WeatherPhraseGenerator.selectWeatherEvent(snapshot, now)
    val rawPhrase = phraseResult.text.trim()
    // The prefix check is case-sensitive. For example, "rain until evening" becomes "The rain
    // until evening". A phrase like "sunny" instead becomes "Sunny" through first-letter
    // capitalization.
    val phrase = when {
        rawPhrase.startsWith("rain") || rawPhrase.startsWith("snow") || rawPhrase.startsWith("drizzle") || 
        rawPhrase.startsWith("showers") || rawPhrase.startsWith("storm") -> "The $rawPhrase"
        else -> rawPhrase.replaceFirstChar { it.uppercase() }
    }

    // Hourly Slots (5 blocks starting from current hour)
    val hourlyData = ArrayList<ForecastHourItem>().apply {
        val now = LocalDateTime.now(timezone)
        val currentHourStr = now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:00"))
        // take(13) keeps the text through the two hour digits, so any hourly entry for the current
        // hour matches regardless of how its minutes are written. With no hourly list or no match,
        // the index is -1.
        val currentIndex = snapshot.hourlyTimes?.indexOfFirst { it.startsWith(currentHourStr.take(13)) } ?: -1

        for (i in 0 until 5) {
            // When the current hour is not found, slots start from the first hourly entry, yet the
            // first slot is still labelled NOW.
            val index = if (currentIndex != -1) currentIndex + i else i
            val slotTimeStr = snapshot.hourlyTimes?.getOrNull(index)
            val slotTemp = formatTemperature(snapshot.hourlyTemps?.getOrNull(index), customization.tempUnit)
            
            // Slots past the end of hourlyTimes are skipped, so the strip can hold fewer than five
            // entries or none.
            if (slotTimeStr != null) {
                val hourLabel = if (i == 0) "NOW" else {
                    try {
                        // A time that ISO_DATE_TIME cannot parse falls back to the five characters
                        // after "T", e.g. "14:30" from a value ending in "T14:30".
                        LocalDateTime.parse(slotTimeStr, DateTimeFormatter.ISO_DATE_TIME)
                            .format(DateTimeFormatter.ofPattern("HH:00"))
                    } catch (e: Exception) {
                        slotTimeStr.substringAfter("T").take(5)
                    }
                }
                add(ForecastHourItem(hourLabel, slotTemp))
            }
        }
    }

    // Primary text comes from the theme helper, secondary labels use a color resource, and the
    // accent is built from the customization's ARGB int.
    val primaryColor = WidgetThemeHelper.primaryTextColorProvider()
    val secondaryColor = ColorProvider(R.color.literary_label)
    val accentColor = ColorProvider(Color(customization.accentColorArgb))

    // Background style 1 gets wider side padding (32 versus 14), both scaled, e.g. 14dp becomes
    // 16.8dp at scale 1.2.
    val hPadding = (if (customization.backgroundStyle == 1) 32 else 14).dp * fontScale
    val vPadding = 6.dp * fontScale
    Column(
        modifier = GlanceModifier
            .fillMaxSize()
            .padding(start = hPadding, top = vPadding, end = hPadding, bottom = vPadding),
        horizontalAlignment = Alignment.Start
    ) {
        // 1. Vertical Space Push
        Spacer(modifier = GlanceModifier.defaultWeight())

        // 2. Hero Row (Temp + Weather Icon)
        Row(
            modifier = GlanceModifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weighted temperature text takes all free width, which pushes the icon to the
            // row's end. Its size is clamped, so scale 1.3 gives 36.4 but renders at 34sp.
            Text(
                text = temp,
                modifier = GlanceModifier.defaultWeight(),
                style = TextStyle(
                    color = primaryColor,
                    fontSize = (28f * fontScale).coerceIn(24f, 34f).sp,
                    fontWeight = FontWeight.Bold
                )
            )
            
            // Condition icon tinted with the accent color
            GlanceMonochromeWeatherIcon(
                condition = snapshot.condition ?: "partly_cloudy",
                modifier = GlanceModifier.size(26.dp),
                color = Color(customization.accentColorArgb),
                sizeDp = 26
            )
        }

        // Vertical Space Push
        Spacer(modifier = GlanceModifier.defaultWeight())

        // 3. Weather Phrase Box
        Text(
            text = phrase,
            modifier = GlanceModifier.fillMaxWidth(),
            style = TextStyle(
                color = primaryColor,
                fontSize = (13f * fontScale).coerceIn(11f, 15f).sp,
                fontWeight = FontWeight.Medium
            ),
            maxLines = 1
        )

        // Vertical Space Push
        Spacer(modifier = GlanceModifier.defaultWeight())

        // 4. Hourly Strip (Compact)
        Row(
            modifier = GlanceModifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each slot column has equal weight, so the available slots share the width evenly.
            // Only the first slot's label is bold and uses the primary color.
            hourlyData.forEachIndexed { index, item ->
                val isHighlighted = index == 0
                Column(
                    modifier = GlanceModifier.defaultWeight(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = item.time,
                        style = TextStyle(
                            color = if (isHighlighted) primaryColor else secondaryColor,
                            fontSize = (10f * fontScale).coerceIn(8.5f, 12f).sp,
                            fontWeight = if (isHighlighted) FontWeight.Bold else FontWeight.Normal
                        ),
                        maxLines = 1
                    )
                    Text(
                        text = item.temp,
                        style = TextStyle(
                            color = primaryColor,
                            fontSize = (12.5f * fontScale).coerceIn(10.5f, 14.5f).sp,
                            fontWeight = FontWeight.Bold
                        ),
                        maxLines = 1
                    )
                }
            }
        }

        // Vertical Space Push
        Spacer(modifier = GlanceModifier.defaultWeight())
    }
}

@Composable
private fun ErrorText(message: String) {
    // Unlike the card body, this text size is scaled but not clamped.
    val fontScale = widgetFontScale()
    Box(
        modifier = GlanceModifier.fillMaxSize().padding(12.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = message,
            style = TextStyle(
                color = ColorProvider(R.color.literary_label),
                fontSize = (12 * fontScale).sp
            )
        )
    }
}
