/*
 * Builds alert, daily, detail, hourly and trend snapshots from one combined forecast response.
 * Each public method calls getOrFetchJson, which serves an in-memory copy for up to 25 minutes.
 * Otherwise it checks coarse-location permission, gets coordinates, downloads on Dispatchers.IO
 * and stores the raw text in SharedPreferences, falling back to that stored text on any download
 * or parse error. The JSON and its timestamp live in the companion object, so every instance
 * shares them. When no JSON is available, each method repeats the permission and location checks
 * to fill the availability flags of an empty snapshot.
 */
package com.quarora.app.data.weather

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

import com.quarora.app.domain.model.DailyEntry
import com.quarora.app.domain.model.DailyForecastSnapshot
import com.quarora.app.domain.model.HourlyEntry
import com.quarora.app.domain.model.HourlyForecastSnapshot
import com.quarora.app.domain.model.WeatherAlert
import com.quarora.app.domain.model.WeatherAlertSnapshot
import com.quarora.app.domain.model.WeatherDetailSnapshot
import com.quarora.app.domain.model.WeatherTrendSnapshot
import com.quarora.app.domain.repository.ExtendedWeatherRepository

import java.net.URL
import java.time.LocalDate
import java.time.format.DateTimeFormatter

import java.net.HttpURLConnection

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * Fetches extended weather data (hourly, daily, alerts, detail stats, trend)
 * from Open-Meteo using a single combined API call that returns all fields at once.
 * Results are cached in SharedPreferences for offline fallback.
 *
 * Uses Open-Meteo free API — no API key required.
 */
class ExtendedWeatherRepositoryImpl(
    private val context: Context
) : ExtendedWeatherRepository {

    // ── Fetches one combined Open-Meteo response (in-memory + SharedPrefs cache) ─
    // Returns null without permission or location, or when the network fails and nothing is cached.
    private suspend fun getOrFetchJson(): JSONObject? {
        // Return in-memory cache if fresh — avoids re-parsing JSON on every call
        val now = System.currentTimeMillis()
        // A fresh in-memory copy is returned before the permission check, so it is served even if
        // permission was revoked since. cacheTimeMs starts at 0, but cachedJson is then null, so
        // the first call always goes on past this block.
        cachedJson?.let { cached ->
            if (now - cacheTimeMs < CACHE_TTL_MS) return cached
        }

        // Without coarse-location permission nothing is fetched, and the stored SharedPreferences
        // copy is not read either, so the caller gets null.
        if (ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED) return null

        // A null location also ends the fetch with null, again without reading the stored copy.
        val (lat, lon) = LocationHelper.getLocation(context) ?: return null

        return withContext(Dispatchers.IO) {
            try {
                // Units are fixed here as Celsius and mph, with five forecast days; the parsers
                // below read exactly the field names requested in this query.
                val url = WeatherRepositoryImpl.BASE_URL +
                        "?latitude=$lat&longitude=$lon" +
                        "&current=temperature_2m,relative_humidity_2m,weather_code," +
                        "visibility,uv_index,wind_speed_10m,wind_direction_10m,surface_pressure" +
                        "&hourly=temperature_2m,precipitation_probability,wind_speed_10m,weather_code" +
                        "&daily=temperature_2m_max,temperature_2m_min,weather_code,precipitation_probability_max" +
                        "&temperature_unit=celsius&wind_speed_unit=mph" +
                        "&timezone=auto&forecast_days=5"

                // HttpURLConnection throws from inputStream on an error status, and JSONObject
                // throws on unparsable text; both land in the catch below, so a bad response is
                // handled like a network failure.
                val json = (URL(url).openConnection() as HttpURLConnection).run {
                    connectTimeout = 15_000; readTimeout = 15_000
                    val text = inputStream.bufferedReader().readText()
                    JSONObject(text).also { disconnect() }.also {
                        // Warm both caches
                        cachedJson = it
                        // Both caches are written only after the text has parsed, so a malformed
                        // body never replaces the stored copy; the timestamp is taken after the
                        // download, so the 25-minute window counts from completion.
                        cacheTimeMs = System.currentTimeMillis()
                        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                            .edit().putString(KEY_EXTENDED_JSON, text).apply()
                    }
                }
                json
            } catch (e: Exception) {
                // Network failure — return SharedPrefs cache as last resort
                val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                // The stored copy has no age check and is not put back into the in-memory cache,
                // so each later call tries the network first again.
                val raw = prefs.getString(KEY_EXTENDED_JSON, null) ?: return@withContext null
                // A stored string that no longer parses yields null instead of throwing.
                runCatching { JSONObject(raw) }.getOrNull()
            }
        }
    }

    // ── Alerts ────────────────────────────────────────────────────────────────

    override suspend fun getAlerts(): WeatherAlertSnapshot {
        val json = getOrFetchJson()
        if (json != null) {
            val current = json.getJSONObject("current")
            val code = current.optInt("weather_code", 0)
            // The branches below are tested in order and exclude each other, so the list holds
            // zero or one alert; e.g. code 96 yields only the thunderstorm warning, and a missing
            // code reads as 0 and yields none.
            val alerts = mutableListOf<WeatherAlert>()

            // Derive alerts from current conditions
            if (code in 95..99) {
                alerts.add(WeatherAlert("EXTREME", "⛈️ Thunderstorm Warning", "Thunderstorm activity detected in your area.", "#EF4444"))
            } else if (code in 85..86) {
                alerts.add(WeatherAlert("HIGH", "🌨️ Heavy Snow Warning", "Heavy snowfall expected. Travel may be hazardous.", "#A78BFA"))
            } else if (code in 80..82) {
                alerts.add(WeatherAlert("MODERATE", "🌧️ Rain Showers", "Rain showers expected throughout the day.", "#FBBF24"))
            } else if (code == 65) {
                alerts.add(WeatherAlert("MODERATE", "🌧️ Heavy Rain", "Heavy rainfall likely. Possible localized flooding.", "#FBBF24"))
            }

            // Both flags are true whenever any JSON was obtained, whether it was fresh, in memory
            // or the stored fallback.
            return WeatherAlertSnapshot(alerts, isLocationAvailable = true, isNetworkAvailable = true)
        }

        // This check runs only after the JSON attempt, so a cached response still wins without
        // permission; both flags are false only when nothing is available and permission is
        // missing.
        if (ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) return WeatherAlertSnapshot(emptyList(), isLocationAvailable = false, isNetworkAvailable = false)
        // This path is reached when there is no JSON at all. The permission and location checks
        // are repeated so callers can tell "no permission" apart from "no location". With no JSON,
        // isNetworkAvailable is false.
        val hasLoc = LocationHelper.getLocation(context) != null
        return WeatherAlertSnapshot(emptyList(), isLocationAvailable = hasLoc, isNetworkAvailable = false)
    }

    // ── Daily Forecast ────────────────────────────────────────────────────────

    override suspend fun getDailyForecast(): DailyForecastSnapshot {
        val json = getOrFetchJson()
        if (json != null) {
            // getJSONObject and getJSONArray throw if the daily block or any of these arrays is
            // missing; nothing here catches that, so it reaches the caller.
            val daily = json.getJSONObject("daily")
            val times     = daily.getJSONArray("time")
            val maxTemps  = daily.getJSONArray("temperature_2m_max")
            val minTemps  = daily.getJSONArray("temperature_2m_min")
            val codes     = daily.getJSONArray("weather_code")
            val pops      = daily.getJSONArray("precipitation_probability_max")
            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")

            // At most five days are taken, bounded by the time array; the other arrays are read
            // with optX defaults, so a shorter array yields 0 rather than an error.
            val entries = (0 until minOf(5, times.length())).map { i ->
                val date = LocalDate.parse(times.getString(i), formatter)
                // Index 0 is labelled Today whatever its date; other days use the enum name cut
                // and recased, e.g. WEDNESDAY becomes WED, then wed, then Wed. toInt truncates
                // toward zero, so 21.8 becomes 21 and -3.7 becomes -3.
                DailyEntry(
                    dayName = if (i == 0) "Today" else date.dayOfWeek.name.take(3).lowercase()
                        .replaceFirstChar { it.uppercase() },
                    highC  = maxTemps.optDouble(i, 0.0).toInt(),
                    lowC   = minTemps.optDouble(i, 0.0).toInt(),
                    icon   = wmoToIcon(codes.optInt(i, 0)),
                    precipPct = pops.optInt(i, 0)
                )
            }
            return DailyForecastSnapshot(entries, isLocationAvailable = true, isNetworkAvailable = true)
        }

        if (ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) return DailyForecastSnapshot(emptyList(), isLocationAvailable = false, isNetworkAvailable = false)
        val hasLoc = LocationHelper.getLocation(context) != null
        return DailyForecastSnapshot(emptyList(), isLocationAvailable = hasLoc, isNetworkAvailable = false)
    }

    // ── Detailed Stats ────────────────────────────────────────────────────────

    override suspend fun getDetailedStats(): WeatherDetailSnapshot {
        val json = getOrFetchJson()
        if (json != null) {
            val current = json.getJSONObject("current")
            // A missing direction reads as the -1 default and becomes null, so dirLabel is only
            // ever called with non-negative degrees.
            val windDeg   = current.optInt("wind_direction_10m", -1).takeIf { it >= 0 }
            val uv        = current.optDouble("uv_index", -1.0).takeIf { it >= 0.0 }
            // optDouble without a default gives NaN for a missing key. NaN fails the pressure and
            // wind-speed comparisons and becomes null, but visibility goes through toInt, which
            // maps NaN to 0, so it stays 0. Visibility is divided by 1000 and truncated, e.g.
            // 24140 becomes 24. Humidity falls back to 0.
            return WeatherDetailSnapshot(
                humidity      = current.optInt("relative_humidity_2m"),
                pressureHpa   = current.optDouble("surface_pressure").toFloat().takeIf { it > 0 },
                uvIndex       = uv,
                uvLabel       = uv?.let { uvLabel(it) },
                visibilityKm  = (current.optDouble("visibility") / 1000).toInt().takeIf { it >= 0 },
                windSpeedMph  = current.optDouble("wind_speed_10m").toFloat().takeIf { it >= 0 },
                windDirectionDeg = windDeg,
                windDirectionLabel = windDeg?.let { dirLabel(it) },
                isLocationAvailable = true,
                isNetworkAvailable  = true
            )
        }

        // The eight nulls fill the detail fields in order; only the two trailing booleans carry
        // state.
        if (ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) return WeatherDetailSnapshot(null, null, null, null, null, null, null, null, false, false)
        val hasLoc = LocationHelper.getLocation(context) != null
        return WeatherDetailSnapshot(null, null, null, null, null, null, null, null, isLocationAvailable = hasLoc, isNetworkAvailable = false)
    }

    // ── Hourly Forecast ───────────────────────────────────────────────────────

    override suspend fun getHourlyForecast(): HourlyForecastSnapshot {
        val json = getOrFetchJson()
        if (json != null) {
            val hourly = json.getJSONObject("hourly")
            val times  = hourly.getJSONArray("time")
            val temps  = hourly.getJSONArray("temperature_2m")
            val pops   = hourly.getJSONArray("precipitation_probability")
            val winds  = hourly.getJSONArray("wind_speed_10m")
            val codes  = hourly.getJSONArray("weather_code")
            // nowHour, 0 to 23, serves both as the starting array index and as the first clock
            // label.
            val nowHour = java.time.ZonedDateTime.now().hour

            // Return next 12 hours starting from current hour
            val entries = (0 until minOf(12, times.length())).mapNotNull { offset ->
                val idx = (nowHour + offset) % times.length()
                // An empty time array makes the range above empty, so the modulo by zero never
                // runs.
                if (idx >= times.length()) return@mapNotNull null
                // The label wraps modulo 24 while idx wraps on the array length: with nowHour 22
                // and offset 3 the label is 01:00, and for a 120-entry array idx is 25.
                val dt   = String.format("%02d:00", (nowHour + offset) % 24)
                // Missing values fall back to 0 through the optX defaults; temperature is
                // truncated to Int, while wind stays a Float.
                HourlyEntry(
                    hour        = dt,
                    tempC       = temps.optDouble(idx, 0.0).toInt(),
                    precipPct   = pops.optInt(idx, 0),
                    windMph     = winds.optDouble(idx, 0.0).toFloat(),
                    icon        = wmoToIcon(codes.optInt(idx, 0))
                )
            }
            return HourlyForecastSnapshot(entries, isLocationAvailable = true, isNetworkAvailable = true)
        }

        if (ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) return HourlyForecastSnapshot(emptyList(), isLocationAvailable = false, isNetworkAvailable = false)
        val hasLoc = LocationHelper.getLocation(context) != null
        return HourlyForecastSnapshot(emptyList(), isLocationAvailable = hasLoc, isNetworkAvailable = false)
    }

    // ── Weather Trend ─────────────────────────────────────────────────────────

    override suspend fun getTrend(): WeatherTrendSnapshot {
        val json = getOrFetchJson()
        if (json != null) {
            val current = json.getJSONObject("current")
            // A missing current temperature is NaN, which toInt turns into 0.
            val tempC   = current.optDouble("temperature_2m").toInt()
            val code    = current.optInt("weather_code", 0)
            val hourly  = json.getJSONObject("hourly")
            val temps   = hourly.getJSONArray("temperature_2m")
            val pops    = hourly.getJSONArray("precipitation_probability")
            val nowH    = java.time.ZonedDateTime.now().hour
            // Compares the current hour with three hours earlier, clamped at index 0; at hour 1,
            // prevH is 0, so only one hour apart is compared.
            val prevH   = (nowH - 3).coerceAtLeast(0)
            // If nowH is past the array end, t1 falls back to the current temperature and t0 falls
            // back to t1, giving a diff of 0 and Stable.
            val t1      = temps.optDouble(nowH, tempC.toDouble())
            val t0      = temps.optDouble(prevH, t1)
            val diff    = t1 - t0
            // Only a change of more than 2 degrees counts: 18.4 against 15.9 gives 2.5, Rising,
            // while a diff of exactly 2.0 stays Stable.
            val (trend, arrow) = when {
                diff >  2.0 -> "Rising"  to "↑"
                diff < -2.0 -> "Falling" to "↓"
                else        -> "Stable"  to "→"
            }

            // Next 6 hours forecast temps
            val forecast = (1..6).mapNotNull { offset ->
                val idx = nowH + offset
                // Indices past the array end are dropped, so the list can be short or empty; if it
                // is empty, next6hHighC and next6hLowC are null.
                if (idx < temps.length()) temps.optDouble(idx).toInt() else null
            }

            // The clamp keeps the index inside the array; with an empty array it becomes -1, and
            // optInt returns the 0 default.
            val nextRain = pops.optInt((nowH + 1).coerceAtMost(pops.length() - 1), 0)
            // This table is separate from wmoToIcon and covers fewer codes; any code it does not
            // list, e.g. 45, gets 🌡️.
            val icon = when {
                code == 0  -> "☀️"
                code == 1  -> "🌤️"
                code == 2  -> "⛅"
                code == 3  -> "☁️"
                code in 61..65 -> "🌧️"
                code in 95..99 -> "⛈️"
                else       -> "🌡️"
            }

            // currentCondition joins the icon with the raw numeric code, e.g. code 2 gives "⛅ 2".
            return WeatherTrendSnapshot(
                currentCondition = "$icon $code",
                currentTempC = tempC,
                trend        = trend,
                trendIcon    = arrow,
                next6hHighC  = forecast.maxOrNull(),
                next6hLowC   = forecast.minOrNull(),
                nextHourPrecipPct = nextRain,
                isLocationAvailable = true,
                isNetworkAvailable  = true
            )
        }

        // With no data, the snapshot reads Unknown and Stable, with no temperatures and no
        // precipitation value.
        if (ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) return WeatherTrendSnapshot("Unknown", null, "Stable", "→", null, null, null, false, false)
        val hasLoc = LocationHelper.getLocation(context) != null
        return WeatherTrendSnapshot("Unknown", null, "Stable", "→", null, null, null, isLocationAvailable = hasLoc, isNetworkAvailable = false)
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    companion object {
        /**
         * The SharedPreferences file and key for the raw response text, written after a successful
         * download and read by the fallback in the catch block.
         */
        private const val KEY_EXTENDED_JSON = "extended_weather_json"
        private const val PREFS = "weather_cache"

        // In-memory cache: avoid repeated network calls within the same app session
        @Volatile private var cachedJson: JSONObject? = null
        /**
         * Set right after cachedJson in getOrFetchJson; compared with CACHE_TTL_MS to decide
         * whether the in-memory copy is still fresh.
         */
        @Volatile private var cacheTimeMs: Long = 0L
        /**
         * 25 × 60 × 1000 = 1,500,000 ms.
         */
        private const val CACHE_TTL_MS = 25 * 60 * 1000L  // 25 minutes

        /**
         * Ranges are tested in order and do not overlap. Callers default a missing code to 0,
         * which therefore shows ☀️, and any unlisted code gets 🌡️.
         */
        private fun wmoToIcon(code: Int): String = when {
            code == 0              -> "☀️"
            code == 1              -> "🌤️"
            code == 2              -> "⛅"
            code == 3              -> "☁️"
            code == 45 || code == 48 -> "🌫️"
            code in 51..55         -> "🌦️"
            code in 61..65         -> "🌧️"
            code in 71..77         -> "❄️"
            code in 80..82         -> "🌧️"
            code in 85..86         -> "🌨️"
            code in 95..99         -> "⛈️"
            else                   -> "🌡️"
        }

        /**
         * Each bound is an inclusive upper limit: 2.0 is Low, 2.1 Moderate, 6.3 High, 10.0 Very
         * High, and anything above 10 Extreme.
         */
        private fun uvLabel(uv: Double): String = when {
            uv <= 2  -> "Low"
            uv <= 5  -> "Moderate"
            uv <= 7  -> "High"
            uv <= 10 -> "Very High"
            else     -> "Extreme"
        }

        private fun dirLabel(deg: Int): String {
            val dirs = listOf("N","NNE","NE","ENE","E","ESE","SE","SSE","S","SSW","SW","WSW","W","WNW","NW","NNW")
            // Adding half a sector, 11.25, centres each of the 16 sectors of 22.5 degrees on its
            // heading, and % 16 folds the top back to N. For example, 350 gives 361.25 / 22.5 =
            // 16.05, and 16 % 16 = 0, so N; 100 gives 4.94, index 4, so E.
            return dirs[((deg + 11.25) / 22.5).toInt() % 16]
        }
    }
}
