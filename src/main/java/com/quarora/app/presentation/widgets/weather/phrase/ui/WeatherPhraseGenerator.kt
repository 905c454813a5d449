/*
 * Builds a one-line weather sentence for a widget from a WeatherSnapshot and the current time.
 * generatePhrase fixes the temperature and location part, then selectWeatherEvent runs a fixed
 * chain of private checks (severe weather, precipitation, sun events, temperature trend, wind, fog
 * or visibility, UV) and keeps the first non-null event, falling back to a general condition that
 * always returns one. Most checks first locate the snapshot's hourly entry nearest to the given
 * time with findCurrentHourIndex and then scan a short window of later hourly entries. The object
 * keeps no state, so calls may happen in any order.
 */
package com.quarora.app.presentation.widgets.weather.phrase.ui

import com.quarora.app.domain.model.WeatherSnapshot
import java.time.Duration
import java.time.LocalDateTime
import kotlin.math.abs
import kotlin.math.min

object WeatherPhraseGenerator {

    /**
     * Generates a natural language weather phrase based on current and future weather data.
     */
    fun generatePhrase(snapshot: WeatherSnapshot, currentTime: LocalDateTime): String {
        // A missing temperature prints as 0°, and a missing apparent temperature reuses the actual
        // value, so "feels like" then equals the temperature.
        val temp = snapshot.temperatureC ?: 0
        val feelsLike = snapshot.apparentTemperatureC ?: temp
        val location = snapshot.locationName ?: "your area"

        // Priority-based event selection
        val eventInfo = selectWeatherEvent(snapshot, currentTime)

        // For example, 21, 19, "Oslo" and a sunset event yield "It's 21° in Oslo, feels like 19°
        // [sunset] Sun will set in 45 min".
        return "It's ${temp}° in ${location}, feels like ${feelsLike}° ${eventInfo.icon} ${eventInfo.text}"
    }

    /**
     * Pairs a bracketed icon token with the event sentence that follows it in the phrase.
     */
    data class WeatherEventInfo(val icon: String, val text: String)

    /**
     * Checks run in a fixed priority order and the first non-null result returns immediately, so
     * reordering the calls changes which message wins when several apply.
     */
    fun selectWeatherEvent(snapshot: WeatherSnapshot, currentTime: LocalDateTime): WeatherEventInfo {
        // --- PRIORITY 1: Severe Weather / Critical Events ---
        checkSevereWeather(snapshot, currentTime)?.let { return it }

        // --- PRIORITY 2: Precipitation starting / stopping / active ---
        checkActivePrecipitation(snapshot, currentTime)?.let { return it }

        // --- PRIORITY 3: Astronomical Events (Sunset, Sunrise, Golden Hour, Blue Hour) ---
        checkAstronomicalEvents(snapshot, currentTime)?.let { return it }

        // --- PRIORITY 4: Temperature trend ---
        checkTemperatureTrends(snapshot, currentTime)?.let { return it }

        // --- PRIORITY 5: Wind ---
        checkWind(snapshot, currentTime)?.let { return it }

        // --- PRIORITY 6: Fog or Low Visibility ---
        checkFogVisibility(snapshot, currentTime)?.let { return it }

        // --- PRIORITY 7: UV Index ---
        checkUvIndex(snapshot, currentTime)?.let { return it }

        // --- Default fallback ---
        return getGeneralCondition(snapshot, currentTime)
    }

    private fun checkSevereWeather(snapshot: WeatherSnapshot, now: LocalDateTime): WeatherEventInfo? {
        // A missing temperature becomes 0, which can never trip either extreme-temperature
        // threshold.
        val tempC = snapshot.temperatureC ?: 0
        if (tempC >= 38) return WeatherEventInfo("[heat]", "Heatwave today")
        if (tempC <= -10) return WeatherEventInfo("[cold]", "Extreme cold expected")

        // The hourly code and wind are used only when some hourly time lies within an hour of now;
        // otherwise the code comes from the condition text and the wind from the snapshot's
        // current value.
        val currentIdx = findCurrentHourIndex(snapshot.hourlyTimes, now)
        val currentCode = currentIdx?.let { snapshot.hourlyCodes?.getOrNull(it) } 
            ?: when {
                snapshot.condition?.contains("Thunderstorm", ignoreCase = true) == true -> 95
                snapshot.condition?.contains("Snow", ignoreCase = true) == true -> 71
                snapshot.condition?.contains("Rain", ignoreCase = true) == true -> 61
                else -> 0
            }
        val currentWind = currentIdx?.let { snapshot.hourlyWindSpeed?.getOrNull(it) } ?: snapshot.windSpeedKmh ?: 0.0

        // Blizzard is tested before heavy snow, so code 75 with 35 km/h wind reports a blizzard
        // rather than heavy snow.
        if (currentCode in listOf(95, 96, 99)) return WeatherEventInfo("[lightning]", "Lightning is nearby")
        if (currentCode in listOf(71, 73, 75, 77, 85, 86) && currentWind >= 32.0) {
            return WeatherEventInfo("[snow]", "Blizzard conditions expected")
        }
        if (currentCode == 75 || currentCode == 86) return WeatherEventInfo("[snow]", "Heavy snow is expected")
        if (currentCode == 65 || currentCode == 82) return WeatherEventInfo("[rain]", "Heavy rain is expected")
        if (currentWind >= 40.0) return WeatherEventInfo("[wind]", "High winds expected today")

        // Check if a severe event will begin within next 12 hours
        val hCodes = snapshot.hourlyCodes
        if (currentIdx != null && hCodes != null) {
            // Scans at most the next 11 hourly entries (currentIdx+1 up to currentIdx+11), clipped
            // to the list length.
            val endIdx = min(currentIdx + 12, hCodes.size)
            for (i in (currentIdx + 1) until endIdx) {
                val code = hCodes[i]
                val wind = snapshot.hourlyWindSpeed?.getOrNull(i) ?: 0.0
                val time = snapshot.hourlyTimes?.getOrNull(i)?.let { 
                    runCatching { LocalDateTime.parse(it) }.getOrNull()
                }
                // Hours whose timestamp fails to parse are skipped entirely, because the message
                // needs a part of day.
                if (time != null) {
                    val partOfDay = getDayPart(time.hour)
                    if (code in listOf(95, 96, 99)) return WeatherEventInfo("[storm]", "Storms will arrive $partOfDay")
                    if (code in listOf(71, 73, 75, 77, 85, 86) && wind >= 32.0) return WeatherEventInfo("[snow]", "Blizzard will begin $partOfDay")
                    if (code == 75 || code == 86) return WeatherEventInfo("[snow]", "Heavy snow will begin $partOfDay")
                    if (code == 65 || code == 82) return WeatherEventInfo("[rain]", "Heavy rain will begin $partOfDay")
                }
            }
        }
        return null
    }

    private fun checkActivePrecipitation(snapshot: WeatherSnapshot, now: LocalDateTime): WeatherEventInfo? {
        // All four hourly lists must be present, otherwise this check yields nothing and selection
        // moves on to astronomical events.
        val currentIdx = findCurrentHourIndex(snapshot.hourlyTimes, now) ?: return null
        val codes = snapshot.hourlyCodes ?: return null
        val times = snapshot.hourlyTimes ?: return null
        val precipList = snapshot.hourlyPrecip ?: return null

        val currentCode = codes.getOrNull(currentIdx) ?: 0
        // Thunderstorm codes count separately but share the rain path below, so an ongoing storm
        // reports when the rain ends.
        val isRaining = currentCode in listOf(51, 53, 55, 56, 57, 61, 63, 65, 66, 67, 80, 81, 82)
        val isThunderstorm = currentCode in listOf(95, 96, 99)
        val isSnowing = currentCode in listOf(71, 73, 75, 77, 85, 86)

        val endIdx = min(currentIdx + 12, codes.size)

        // 1. If precipitation is ongoing, check for when it stops
        if (isRaining || isThunderstorm) {
            // The stop hour is the first later hour within the 11-hour window whose code is
            // neither rain nor storm and whose precipitation is below 0.1; a missing precipitation
            // value counts as 0.
            val stopIdx = (currentIdx + 1 until endIdx).firstOrNull { i ->
                val code = codes[i]
                val precip = precipList.getOrNull(i) ?: 0.0
                code !in listOf(51, 53, 55, 56, 57, 61, 63, 65, 66, 67, 80, 81, 82) &&
                code !in listOf(95, 96, 99) && precip < 0.1
            }
            if (stopIdx != null) {
                val stopTime = LocalDateTime.parse(times[stopIdx])
                val diffMinutes = Duration.between(now, stopTime).toMinutes()
                // Under two hours the gap is spelled out, e.g. now 14:10 and stop 15:00 give 50
                // minutes and "Rain will end in 50 min"; otherwise the part of day of the stop
                // hour is used.
                return if (diffMinutes < 120) {
                    WeatherEventInfo("[rain]", "Rain will end ${formatDuration(diffMinutes)}")
                } else {
                    WeatherEventInfo("[rain]", "Rain will end ${getDayPart(stopTime.hour)}")
                }
            } else {
                // When no dry hour appears in the window, showers codes get their own wording.
                if (currentCode in listOf(80, 81, 82)) return WeatherEventInfo("[showers]", "Showers will continue today")
                return WeatherEventInfo("[rain]", "Rain will continue today")
            }
        }

        if (isSnowing) {
            val stopIdx = (currentIdx + 1 until endIdx).firstOrNull { i ->
                val code = codes[i]
                val precip = precipList.getOrNull(i) ?: 0.0
                code !in listOf(71, 73, 75, 77, 85, 86) && precip < 0.1
            }
            if (stopIdx != null) {
                val stopTime = LocalDateTime.parse(times[stopIdx])
                val diffMinutes = Duration.between(now, stopTime).toMinutes()
                return if (diffMinutes < 120) {
                    WeatherEventInfo("[snow]", "Snow will end ${formatDuration(diffMinutes)}")
                } else {
                    WeatherEventInfo("[snow]", "Snow will end ${getDayPart(stopTime.hour)}")
                }
            } else {
                return WeatherEventInfo("[snow]", "Snow will continue today")
            }
        }

        // 2. If not currently precipitating, check next hours for start
        for (i in (currentIdx + 1) until endIdx) {
            val code = codes[i]
            val precip = precipList.getOrNull(i) ?: 0.0
            // An hour counts only with at least 0.1 precipitation; such an hour with a code
            // outside the snow, rain and storm groups is passed over and the scan continues.
            val isPrecipAtHour = precip >= 0.1
            if (isPrecipAtHour) {
                val time = LocalDateTime.parse(times[i])
                val diffMinutes = Duration.between(now, time).toMinutes()
                if (code in listOf(71, 73, 75, 77, 85, 86)) {
                    return if (diffMinutes < 120) {
                        WeatherEventInfo("[snow]", "Snow will begin ${formatDuration(diffMinutes)}")
                    } else {
                        WeatherEventInfo("[snow]", "Snow will begin ${getDayPart(time.hour)}")
                    }
                }
                if (code in listOf(51, 53, 55, 56, 57, 61, 63, 65, 66, 67, 80, 81, 82)) {
                    return if (diffMinutes < 120) {
                        WeatherEventInfo("[rain]", "Rain will start ${formatDuration(diffMinutes)}")
                    } else {
                        WeatherEventInfo("[rain]", "Rain will start ${getDayPart(time.hour)}")
                    }
                }
                if (code in listOf(95, 96, 99)) {
                    return WeatherEventInfo("[storm]", "Storms will arrive ${getDayPart(time.hour)}")
                }
            }
        }

        return null
    }

    /**
     * Collects sunrise, sunset, golden-hour and blue-hour candidates and returns the one whose
     * minute offset is smallest in absolute value.
     */
    private fun checkAstronomicalEvents(snapshot: WeatherSnapshot, now: LocalDateTime): WeatherEventInfo? {
        // Collection of potential astronomical events within the next 3 hours
        val events = mutableListOf<Pair<Long, WeatherEventInfo>>() // (minutes until event, event)

        // 1. Sunrise
        val riseStr = snapshot.sunriseIso?.takeIf { it.isNotBlank() }
        if (riseStr != null) {
            runCatching { LocalDateTime.parse(riseStr) }.getOrNull()?.let { rise ->
                val diff = Duration.between(now, rise).toMinutes()
                // Only a sunrise between now and three hours ahead qualifies; a past sunrise gives
                // a negative difference and is dropped.
                if (diff in 0..180) {
                    events.add(diff to WeatherEventInfo("[sunrise]", "Sun will rise ${formatDuration(diff)}"))
                }
            }
        }

        // 2. Sunset & Twilight
        val setStr = snapshot.sunsetIso?.takeIf { it.isNotBlank() }
        if (setStr != null) {
            runCatching { LocalDateTime.parse(setStr) }.getOrNull()?.let { set ->
                val diff = Duration.between(now, set).toMinutes()
                if (diff in 0..180) {
                    events.add(diff to WeatherEventInfo("[sunset]", "Sun will set ${formatDuration(diff)}"))
                }

                // Golden Hour: taken to begin 40 minutes before sunset
                val goldenDiff = diff - 40
                if (diff in 40..80) {
                    events.add(goldenDiff to WeatherEventInfo("[sunset]", "Golden hour begins in ${goldenDiff} min"))
                }

                // Blue Hour: taken to begin 15 minutes after sunset
                val blueDiff = diff + 15
                if (diff in -15..15) {
                    events.add(blueDiff to WeatherEventInfo("[sunset]", "Blue hour begins in ${blueDiff} min"))
                }
            }
        }

        if (events.isEmpty()) return null
        // Select the closest event
        return events.minByOrNull { abs(it.first) }?.second
    }

    private fun checkFogVisibility(snapshot: WeatherSnapshot, now: LocalDateTime): WeatherEventInfo? {
        // Without a matching current hour or hourly codes, neither fog nor visibility is checked.
        val currentIdx = findCurrentHourIndex(snapshot.hourlyTimes, now) ?: return null
        val codes = snapshot.hourlyCodes ?: return null

        // Fog codes are 45 and 48
        val currentCode = codes.getOrNull(currentIdx) ?: 0
        if (currentCode in listOf(45, 48)) {
            // Looks at the next four hourly entries; any code below 40 there counts as clearing.
            val endIdx = min(currentIdx + 5, codes.size)
            val isClearingAhead = (currentIdx + 1 until endIdx).any { i ->
                codes[i] < 40 // clearing up
            }
            if (isClearingAhead) return WeatherEventInfo("[fog]", "Fog will clear soon")
        }

        // A missing visibility defaults to 10 km, which never triggers the low-visibility message.
        val visKm = snapshot.visibilityKm ?: 10
        if (visKm < 3) {
            return WeatherEventInfo("[visibility]", "Visibility will improve soon")
        }

        return null
    }

    private fun checkUvIndex(snapshot: WeatherSnapshot, now: LocalDateTime): WeatherEventInfo? {
        val uv = snapshot.uvIndex ?: 0.0
        // Both conditions are required: an index of at least 5 and a local hour before 12, so
        // afternoon readings never produce a UV message.
        if (uv >= 5.0 && now.hour < 12) {
            // High UV and we are in the morning, let's warn of peak at noon
            return WeatherEventInfo("[uv]", "UV will peak at noon")
        }
        return null
    }

    private fun checkTemperatureTrends(snapshot: WeatherSnapshot, now: LocalDateTime): WeatherEventInfo? {
        val currentIdx = findCurrentHourIndex(snapshot.hourlyTimes, now) ?: return null
        val temps = snapshot.hourlyTemps ?: return null
        // The current temperature prefers the hourly value at the matched index and falls back to
        // the snapshot's temperature; with neither, no trend is reported.
        val currentTemp = temps.getOrNull(currentIdx) ?: snapshot.temperatureC ?: return null

        // Check temp 4 hours from now
        val future1 = temps.getOrNull(currentIdx + 4)
        // Check temp 6 hours from now
        val future2 = temps.getOrNull(currentIdx + 6)

        // The 4-hour check runs first with a +3 rise or −5 fall threshold; if it finds neither,
        // the 6-hour check uses ±3. For example, current 10, +4h 6 (diff −4) and +6h 7 (diff −3)
        // yields "Temperatures will drop tonight".
        if (future1 != null) {
            val diff = future1 - currentTemp
            if (diff >= 3) {
                // Warming. If it's morning, warn of heat.
                return if (now.hour in 6..14) {
                    WeatherEventInfo("[heat]", "Heat will build this afternoon")
                } else {
                    WeatherEventInfo("[temperature]", "Temperatures will rise today")
                }
            }
            if (diff <= -5) {
                return WeatherEventInfo("[cold]", "Cold air arrives tonight")
            }
        }

        if (future2 != null) {
            val diff = future2 - currentTemp
            if (diff >= 3) return WeatherEventInfo("[temperature]", "Temperatures will rise today")
            if (diff <= -3) return WeatherEventInfo("[temperature]", "Temperatures will drop tonight")
        }

        return null
    }

    private fun checkWind(snapshot: WeatherSnapshot, now: LocalDateTime): WeatherEventInfo? {
        val currentIdx = findCurrentHourIndex(snapshot.hourlyTimes, now) ?: return null
        val winds = snapshot.hourlyWindSpeed ?: return null
        val currentWind = winds.getOrNull(currentIdx) ?: snapshot.windSpeedKmh ?: 0.0

        // The window covers the next five hourly entries, clipped to the wind list's length.
        val endIdx = min(currentIdx + 6, winds.size)

        // From 24 km/h it looks for the first later hour below 12 km/h; a missing hourly value
        // counts as 0 and therefore as calm.
        if (currentWind >= 24.0) {
            // High wind, will it calm down?
            val calmIdx = (currentIdx + 1 until endIdx).firstOrNull { i ->
                val wind = winds.getOrNull(i) ?: 0.0
                wind < 12.0
            }
            if (calmIdx != null) {
                val calmTime = LocalDateTime.parse(snapshot.hourlyTimes!![calmIdx])
                // A calm hour from 05:00 through 17:59 is phrased as calming by sunset, anything
                // else as tonight.
                return if (calmTime.hour < 18 && calmTime.hour >= 5) {
                    WeatherEventInfo("[wind]", "Winds will calm by sunset")
                } else {
                    WeatherEventInfo("[wind]", "Winds will calm tonight")
                }
            } else {
                return WeatherEventInfo("[wind]", "Winds will remain strong today")
            }
        }

        // Currently calm, will wind pick up later?
        val windIdx = (currentIdx + 1 until endIdx).firstOrNull { i ->
            val wind = winds.getOrNull(i) ?: 0.0
            wind >= 24.0
        }
        if (windIdx != null) {
            val time = LocalDateTime.parse(snapshot.hourlyTimes!![windIdx])
            return WeatherEventInfo("[wind]", "Winds will pick up ${getDayPart(time.hour)}")
        }

        return null
    }

    private fun getGeneralCondition(snapshot: WeatherSnapshot, now: LocalDateTime): WeatherEventInfo {
        val currentIdx = findCurrentHourIndex(snapshot.hourlyTimes, now)
        // Uses the hourly code when available, otherwise maps condition text, adding "Cloud" to
        // code 3 beyond the severe check's mapping.
        val code = currentIdx?.let { snapshot.hourlyCodes?.getOrNull(it) } ?: when {
            snapshot.condition?.contains("Thunderstorm", ignoreCase = true) == true -> 95
            snapshot.condition?.contains("Snow", ignoreCase = true) == true -> 71
            snapshot.condition?.contains("Rain", ignoreCase = true) == true -> 61
            snapshot.condition?.contains("Cloud", ignoreCase = true) == true -> 3
            else -> 0
        }

        // Codes outside the listed groups, including fog and storm codes, fall to the pleasant
        // default.
        return when {
            code in listOf(0, 1) -> WeatherEventInfo("[sun]", "Weather will stay pleasant today")
            code in listOf(2, 3) -> {
                // Reads the code three hourly entries later, defaulting to 0 when no such entry
                // exists.
                val laterCode = currentIdx?.let { snapshot.hourlyCodes?.getOrNull(it + 3) } ?: 0
                if (code == 0 && laterCode in listOf(2, 3)) {
                    WeatherEventInfo("[cloudy]", "Clouds will move in this afternoon")
                } else {
                    WeatherEventInfo("[cloudy]", "Clouds will persist today")
                }
            }
            code in listOf(51, 53, 55, 56, 57, 61, 63, 65, 66, 67, 80, 81, 82) -> WeatherEventInfo("[rain]", "Rain will continue today")
            code in listOf(71, 73, 75, 77, 85, 86) -> WeatherEventInfo("[snow]", "Snow will continue today")
            else -> WeatherEventInfo("[sun]", "Weather will stay pleasant today")
        }
    }

    /**
     * Utility helper: finds the index of the current hour in the hourly forecast array.
     */
    private fun findCurrentHourIndex(times: List<String>?, now: LocalDateTime): Int? {
        // Picks the parsable timestamp closest to now in absolute minutes; ties keep the earlier
        // index because the comparison is strict, and unparsable entries are skipped.
        if (times == null || times.isEmpty()) return null
        var bestDiff = Long.MAX_VALUE
        var bestIdx: Int? = null
        for (i in times.indices) {
            val t = runCatching { LocalDateTime.parse(times[i]) }.getOrNull() ?: continue
            val diff = abs(Duration.between(now, t).toMinutes())
            if (diff < bestDiff) {
                bestDiff = diff
                bestIdx = i
            }
        }
        // Don't match if it's too far (60 mins or more off)
        return if (bestDiff < 60) bestIdx else null
    }

    private fun formatDuration(minutes: Long): String {
        // Zero or negative minutes read as "soon".
        if (minutes <= 0) return "soon"
        if (minutes < 60) return "in $minutes min"
        // Rounds to the nearest hour with half rounding up: 89 minutes gives 119/60 = 1 hr, 90
        // gives 120/60 = 2 hr.
        val hours = (minutes + 30) / 60
        return "in $hours hr"
    }

    /**
     * Hours 21 through 4 all map to "tonight", including early-morning hours after midnight.
     */
    private fun getDayPart(hour: Int): String {
        return when (hour) {
            in 5..11 -> "this morning"
            in 12..16 -> "this afternoon"
            in 17..20 -> "this evening"
            else -> "tonight"
        }
    }
}
