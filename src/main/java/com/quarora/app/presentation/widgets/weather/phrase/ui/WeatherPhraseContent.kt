/*
 * Builds a Glance home-screen widget that shows the current weather as one styled sentence.
 * WeatherPhraseContent shows a short error text when there is no temperature; otherwise PhraseBody
 * runs. PhraseBody picks an event, turns its placeholder into a glyph and a colour, and builds an
 * HTML string with coloured spans. It then lays the HTML out with a StaticLayout and draws it onto
 * a bitmap, which Glance shows as an Image. The bitmap is remembered, keyed on the HTML, the font
 * size and the width, so layout reruns only when one of these changes.
 */
package com.quarora.app.presentation.widgets.weather.phrase.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.text.HtmlCompat
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.action.clickable
import androidx.glance.appwidget.cornerRadius
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.quarora.app.R
import com.quarora.app.core.ui.widgetFontScale
import com.quarora.app.core.ui.widgetSpacing
import com.quarora.app.core.util.PoppinsTypefaceHelper
import com.quarora.app.core.util.WidgetThemeHelper
import com.quarora.app.domain.model.WeatherSnapshot
import com.quarora.app.presentation.widgets.weather.WeatherCustomization
import com.quarora.app.presentation.widgets.weather.formatTemperature
import com.quarora.app.presentation.widgets.weather.openWeatherEditAction
import java.time.LocalDateTime
import java.time.ZoneId

@Composable
fun WeatherPhraseContent(
    snapshot: WeatherSnapshot,
    customization: WeatherCustomization,
    appWidgetId: Int
) {
    val fontScale = widgetFontScale()
    // With the background turned off, only the corner radius is applied, so no background style is
    // drawn.
    val backgroundModifier = if (customization.backgroundEnabled) {
        WidgetThemeHelper.weatherWidgetBackground(customization.backgroundEnabled, customization.backgroundStyle)
    } else {
        GlanceModifier.cornerRadius((22 * fontScale).dp)
    }

    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .then(backgroundModifier)
                .clickable(openWeatherEditAction(appWidgetId)),
        contentAlignment = Alignment.CenterStart
    ) {
        // An error shows only while temperatureC is null. The network check comes first, so with
        // both network and location missing the user sees "No network connection".
        when {
            !snapshot.isNetworkAvailable && snapshot.temperatureC == null -> ErrorText("No network\nconnection")
            !snapshot.isLocationAvailable && snapshot.temperatureC == null -> ErrorText("Location\nneeded")
            else -> PhraseBody(snapshot, customization, fontScale)
        }
    }
}

@Composable
private fun ErrorText(message: String) {
    val fontScale = widgetFontScale()
    Box(
        modifier = GlanceModifier.fillMaxSize().padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = message,
            style = TextStyle(
                color = ColorProvider(R.color.literary_label),
                fontSize = (14 * fontScale).sp
            )
        )
    }
}

@Composable
private fun PhraseBody(
    snapshot: WeatherSnapshot,
    customization: WeatherCustomization,
    fontScale: Float
) {
    val context = LocalContext.current
    val widgetSize = LocalSize.current

    val temp = formatTemperature(snapshot.temperatureC, customization.tempUnit)
    // Feels-like uses the apparent temperature when there is one and falls back to the measured
    // temperature.
    val latestTemp = snapshot.apparentTemperatureC ?: snapshot.temperatureC
    val feelsLike = formatTemperature(latestTemp, customization.tempUnit)
    val place = snapshot.locationName ?: "your area"

    // Uses the snapshot's timezone when it has one, so event selection follows the forecast
    // location's local time rather than the device clock.
    val phoneZone = snapshot.timezone?.let { ZoneId.of(it) } ?: ZoneId.systemDefault()
    val zonedDateTime = LocalDateTime.now(phoneZone)

    val activeEvent = WeatherPhraseGenerator.selectWeatherEvent(snapshot, zonedDateTime)
    // The trimmed raw key, such as "[rain]", drives the colour lookup; only the mapped glyph is
    // shown.
    val rawPlaceholder = activeEvent.icon.trim()
    val placeholder = replacePlaceholders(rawPlaceholder)
    val placeholderColor = getIconColor(rawPlaceholder)
    val eventText = activeEvent.text

    val primaryColor = customization.accentColorArgb
    // Masking with 0xFFFFFF drops the alpha byte, and %06X zero-pads it. For example, 0xFF0000FF
    // becomes "#0000FF", which fits the six-digit form that font tags take.
    val primaryColorHex = "#%06X".format(primaryColor and 0xFFFFFF)

    val secondaryTextColor = WidgetThemeHelper.getSecondaryTextArgb(context)
    val secondaryColorHex = "#%06X".format(secondaryTextColor and 0xFFFFFF)

    val htmlText = buildHtmlPhrase(temp, place, feelsLike, placeholder, placeholderColor, eventText, primaryColorHex, secondaryColorHex)

    val fontSize = 13.5f * fontScale
    val padding = widgetSpacing(12.dp)
    val scale = context.resources.displayMetrics.density
    // Widget width in pixels minus the horizontal padding on both sides
    val availableWidthPx = (widgetSize.width.value * scale).toInt() - (padding.value * scale * 2).toInt()

    // Keyed so the costly bitmap is rebuilt only when the text, font size or width changes.
    val bitmap = remember(htmlText, fontSize, availableWidthPx) {
        renderWeatherPhraseBitmap(context, htmlText, fontSize, availableWidthPx)
    }

    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .padding(padding),
        contentAlignment = Alignment.CenterStart
    ) {
        Image(
            provider = ImageProvider(bitmap),
            contentDescription = null,
            modifier = GlanceModifier.fillMaxSize()
        )
    }
}

private fun buildHtmlPhrase(
    temp: String,
    place: String,
    feelsLike: String,
    icon: String,
    iconColor: String,
    eventText: String,
    primaryColorHex: String,
    secondaryColorHex: String
): String {
    // The event text's first word is shown bold in the accent colour and the rest in the secondary
    // colour. For example, "Light rain later" gives bold "Light" followed by "rain later".
    val words = eventText.trim().split("\\s+".toRegex())
    val eventHtml = if (words.isNotEmpty()) {
        val firstWord = "<font color=\"$primaryColorHex\"><b>${words[0]}</b></font>"
        val rest = words.drop(1).joinToString(" ")
        "$firstWord <font color=\"$secondaryColorHex\">$rest</font>"
    } else {
        "<font color=\"$secondaryColorHex\">$eventText</font>"
    }

    // Gives "It's <temp> in <place>, feels like <feelsLike> <glyph> <event>", with the values bold
    // in the accent colour. &apos; is the escaped apostrophe.
    return "<font color=\"$secondaryColorHex\">It&apos;s </font>" +
           "<font color=\"$primaryColorHex\"><b>$temp</b></font>" +
           "<font color=\"$secondaryColorHex\"> in </font>" +
           "<font color=\"$primaryColorHex\"><b>$place</b></font>" +
           "<font color=\"$secondaryColorHex\">, feels like </font>" +
           "<font color=\"$primaryColorHex\"><b>$feelsLike</b></font> " +
           "<font color=\"$iconColor\">$icon</font> " +
           eventHtml
}

/**
 * Keys match those in replacePlaceholders, but "[temperature]" and "[humidity]" have no entry
 * here, so their glyphs fall back to white, like any unknown key.
 */
private fun getIconColor(placeholder: String): String {
    return when (placeholder.trim()) {
        "[frost]", "[cold]", "[snow]" -> "#93C5FD"
        "[storm]", "[showers]", "[rain]", "[lightning]" -> "#60A5FA"
        "[sunrise]", "[sunset]", "[heat]", "[uv]", "[sun]" -> "#FCD34D"
        "[wind]", "[air-quality]", "[visibility]", "[fog]" -> "#94A3B8"
        "[warning]" -> "#F87171"
        "[cloudy]", "[cloud]" -> "#E2E8F0"
        "[moon]", "[moonrise]", "[moonset]" -> "#F8FAFC"
        else -> "#FFFFFF"
    }
}

/**
 * Turns a bracketed key into one symbol character; any key not listed shows as "○".
 */
private fun replacePlaceholders(placeholder: String): String {
    return when (placeholder.trim()) {
        "[sun]", "[temperature]", "[heat]", "[uv]", "[visibility]", "[sunrise]", "[sunset]" -> "☼"
        "[moon]", "[moonrise]", "[moonset]" -> "☽"
        "[cloud]", "[cloudy]", "[air-quality]" -> "☁"
        "[rain]", "[showers]", "[humidity]" -> "☂"
        "[snow]", "[frost]", "[cold]" -> "✳"
        "[wind]", "[fog]" -> "≋"
        "[warning]" -> "⚠"
        "[storm]", "[lightning]" -> "ϟ"
        else -> "○"
    }
}

private fun renderWeatherPhraseBitmap(
    context: Context,
    htmlText: String,
    fontSizeSp: Float,
    widthPx: Int
): Bitmap {
    // scaledDensity turns sp into pixels and includes the user's font-size setting.
    val density = context.resources.displayMetrics.scaledDensity
    val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = PoppinsTypefaceHelper.get(context, false)
        textSize = fontSizeSp * density
        // White is only the default colour; every span in the HTML sets its own font colour.
        color = Color.WHITE
    }
    
    val spannedText = HtmlCompat.fromHtml(htmlText, HtmlCompat.FROM_HTML_MODE_LEGACY)
    // Floors the width at 100px, so a tiny or negative width from PhraseBody still gives a usable
    // layout.
    val wrappedWidth = widthPx.coerceAtLeast(100)
    
    val layout = StaticLayout.Builder.obtain(spannedText, 0, spannedText.length, textPaint, wrappedWidth)
        .setAlignment(Layout.Alignment.ALIGN_NORMAL)
        .setLineSpacing(0f, 1.25f)
        .setIncludePad(false)
        .build()
        
    // The bitmap is exactly as wide as the layout and 4px taller, with a minimum height of 1 so
    // createBitmap never gets zero. A new ARGB_8888 bitmap starts transparent, so only the glyphs
    // are drawn.
    val bitmap = Bitmap.createBitmap(wrappedWidth, (layout.height + 4).coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    layout.draw(canvas)
    return bitmap
}
