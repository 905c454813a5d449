/*
 * Produces the current weather for the device's position. getCurrentWeather checks coarse-location
 * permission, asks LocationHelper for coordinates, then runs fetchWeather on the IO dispatcher.
 * fetchWeather calls the forecast service, parses the JSON into a WeatherSnapshot and stores it in
 * SharedPreferences. When anything in the fetch throws, readCachedWeather rebuilds the last stored
 * snapshot, so the cache is written only by successful fetches and read only after failures. Place
 * names come from the Geocoder first and from the timezone's last path segment second, while
 * companion helpers turn raw codes, UV values and sunset times into display labels.
 */
package com.quarora.app.data.weather

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Geocoder
import androidx.core.content.ContextCompat
import com.quarora.app.domain.model.WeatherSnapshot
import com.quarora.app.domain.repository.WeatherRepository
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.time.LocalDateTime
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Open-Meteo API — no key required, HTTPS.
 * Locality via Geocoder, falling back to a city name derived from the timezone.
 *
 * The last successful response is cached in SharedPreferences and returned
 * when a fetch fails.
 */
class WeatherRepositoryImpl(
    private val context: Context,
) : WeatherRepository {

    /**
     * Returns a placeholder snapshot instead of throwing in the two cases that stop a fetch: no
     * coarse-location permission gives NO_LOCATION, and a null fix from LocationHelper gives
     * LOCATION_STALE. The permission check comes first, so the location lookup is never attempted
     * without it.
     */
    override suspend fun getCurrentWeather(): WeatherSnapshot {
        val hasCoarse = ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        if (!hasCoarse) return WeatherSnapshot.NO_LOCATION

        val coords = LocationHelper.getLocation(context)
        if (coords == null) return WeatherSnapshot.LOCATION_STALE

        val (lat, lon) = coords

        // Any exception from the HTTP call, the Geocoder or JSON parsing, including a missing
        // required field, lands in the catch below. The blocking network and Geocoder work runs on
        // Dispatchers.IO.
        return try {
            withContext(Dispatchers.IO) {
                fetchWeather(lat, lon)
            }
        } catch (_: Exception) {
            // Fetch failed — fall back to the most recent cached snapshot,
            // or the no-network placeholder if there is none.
            readCachedWeather() ?: WeatherSnapshot.NO_NETWORK
        }
    }

    /**
     * Blocking: reads the whole response body and maps it to a snapshot, which it also caches.
     * Required current fields are read with getDouble or getInt, so a missing one throws and the
     * caller falls back to the cache. Optional fields use opt calls with defaults.
     */
    private fun fetchWeather(lat: Double, lon: Double): WeatherSnapshot {
        val daily = "sunrise,sunset"
        val hourly = "temperature_2m,precipitation,weather_code,wind_speed_10m"
        // timezone=auto makes the service report times in the location's local zone and return
        // that zone's name, and forecast_days=2 limits the hourly and daily arrays to two days.
        val url = "$BASE_URL?latitude=$lat&longitude=$lon" +
            "&current=temperature_2m,apparent_temperature,relative_humidity_2m," +
            "weather_code,visibility,uv_index,wind_speed_10m" +
            "&hourly=$hourly" +
            "&daily=$daily&temperature_unit=celsius&timezone=auto&forecast_days=2"

        // A stalled server surfaces as an exception after at most 15 seconds for the connect and
        // 15 seconds for a read.
        val connection = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 15_000
            readTimeout = 15_000
        }
        val response = connection.inputStream.bufferedReader().readText()
        connection.disconnect()
        val json = JSONObject(response)
        val current = json.getJSONObject("current")

        // toInt truncates toward zero, so 21.9 becomes 21 and -0.7 becomes 0.
        val temp = current.getDouble("temperature_2m").toInt()
        // When apparent temperature is absent, the already truncated temperature is used, so
        // feels-like equals temp.
        val feelsLike = current.optDouble("apparent_temperature", temp.toDouble()).toInt()
        val humidity = current.getInt("relative_humidity_2m")
        val code = current.getInt("weather_code")
        val visMeters = current.getDouble("visibility")
        val uv = current.getDouble("uv_index")
        val windSpeed = current.optDouble("wind_speed_10m", 0.0)

        val timezone = json.optString("timezone", "")

        val dailyObj = json.optJSONObject("daily")
        // Index 0 of each daily array is the first forecast day. A missing object, array or entry
        // yields an empty string, which sunsetInLabel turns into null.
        val sunset = dailyObj?.optJSONArray("sunset")?.optString(0).orEmpty()
        val sunrise = dailyObj?.optJSONArray("sunrise")?.optString(0).orEmpty()
        val hourlyObj = json.optJSONObject("hourly")
        // Each hourly series becomes a list when its array is present and stays null when it is
        // absent.
        val hourlyTimes = hourlyObj?.optJSONArray("time")?.let { arr ->
            (0 until arr.length()).map { arr.getString(it) }
        }
        val hourlyTemps = hourlyObj?.optJSONArray("temperature_2m")?.let { arr ->
            (0 until arr.length()).map { arr.getDouble(it).toInt() }
        }
        val hourlyCodes = hourlyObj?.optJSONArray("weather_code")?.let { arr ->
            (0 until arr.length()).map { arr.getInt(it) }
        }
        val hourlyPrecip = hourlyObj?.optJSONArray("precipitation")?.let { arr ->
            (0 until arr.length()).map { arr.getDouble(it) }
        }
        val hourlyWind = hourlyObj?.optJSONArray("wind_speed_10m")?.let { arr ->
            (0 until arr.length()).map { arr.getDouble(it) }
        }

        val (icon, condition) = wmoToCondition(code)
        val uvLabel = uvIndexToLabel(uv)
        // The Geocoder name wins. If it is null, the timezone gives the city, for example
        // America/New_York gives New York. If both fail, the name is null.
        val liveCity = localityName(lat, lon) ?: timezoneToCity(timezone)

        val snapshot = WeatherSnapshot(
            temperatureC = temp,
            condition = condition,
            conditionIcon = icon,
            locationName = liveCity,
            apparentTemperatureC = feelsLike,
            sunsetInLabel = sunsetInLabel(sunset),
            humidity = humidity,
            visibilityKm = (visMeters / 1000).toInt(),
            uvIndex = uv,
            uvLabel = uvLabel,
            isNetworkAvailable = true,
            isLocationAvailable = true,
            timezone = timezone,
            windSpeedKmh = windSpeed,
            sunriseIso = sunrise,
            sunsetIso = sunset,
            hourlyTimes = hourlyTimes,
            hourlyTemps = hourlyTemps,
            hourlyCodes = hourlyCodes,
            hourlyPrecip = hourlyPrecip,
            hourlyWindSpeed = hourlyWind,
        )
        // Only this successful path writes the cache, overwriting the previous snapshot under the
        // single key.
        writeCachedWeather(snapshot)
        return snapshot
    }

    // First non-blank place name, from most to least specific.
    private fun localityName(lat: Double, lon: Double): String? {
        // Geocoder errors, an empty result list or a result with no usable field all give null,
        // which sends the caller to the timezone fallback.
        return try {
            val geocoder = Geocoder(context, Locale.getDefault())
            @Suppress("DEPRECATION")
            val address = geocoder.getFromLocation(lat, lon, 1)?.firstOrNull() ?: return null
            listOf(
                address.subLocality,
                address.locality,
                address.subAdminArea,
                address.postalCode,
                address.adminArea,
            ).firstOrNull { !it.isNullOrBlank() }
        } catch (_: Exception) {
            null
        }
    }

    /**
     * These readers treat a missing key and a JSON null alike, because isNull is true for both.
     * The list readers return null only when the key holds no array. They throw on a bad element,
     * which runCatching in readCachedWeather turns into no cache.
     */
    private fun JSONObject.optNullableDouble(key: String): Double? =
        if (isNull(key)) null else optDouble(key)
    private fun JSONObject.optNullableDoubleList(key: String): List<Double>? =
        optJSONArray(key)?.let { arr -> (0 until arr.length()).map { arr.getDouble(it) } }
    private fun JSONObject.optNullableInt(key: String): Int? =
        if (isNull(key)) null else optInt(key)
    private fun JSONObject.optNullableIntList(key: String): List<Int>? =
        optJSONArray(key)?.let { arr -> (0 until arr.length()).map { arr.getInt(it) } }
    /**
     * A blank stored string also reads back as null.
     */
    private fun JSONObject.optNullableString(key: String): String? =
        if (isNull(key)) null else optString(key).takeIf { it.isNotBlank() }
    private fun JSONObject.optNullableStringList(key: String): List<String>? =
        optJSONArray(key)?.let { arr -> (0 until arr.length()).map { arr.getString(it) } }

    /**
     * Returns null when nothing has been stored or the stored text does not parse, letting the
     * caller use NO_NETWORK.
     */
    private fun readCachedWeather(): WeatherSnapshot? {
        val prefs = prefs(context)
        val raw = prefs.getString(KEY_CURRENT, null) ?: return null
        return runCatching {
            val o = JSONObject(raw)
            WeatherSnapshot(
                temperatureC = o.optNullableInt("temperatureC"),
                condition = o.optNullableString("condition"),
                conditionIcon = o.optNullableString("conditionIcon"),
                locationName = o.optNullableString("locationName"),
                apparentTemperatureC = o.optNullableInt("apparentTemperatureC"),
                sunsetInLabel = o.optNullableString("sunsetInLabel"),
                humidity = o.optNullableInt("humidity"),
                visibilityKm = o.optNullableInt("visibilityKm"),
                uvIndex = o.optNullableDouble("uvIndex"),
                uvLabel = o.optNullableString("uvLabel"),
                isNetworkAvailable = true,
                isLocationAvailable = true,
                timezone = o.optNullableString("timezone"),
                windSpeedKmh = o.optNullableDouble("windSpeedKmh"),
                sunriseIso = o.optNullableString("sunriseIso"),
                sunsetIso = o.optNullableString("sunsetIso"),
                hourlyTimes = o.optNullableStringList("hourlyTimes"),
                hourlyTemps = o.optNullableIntList("hourlyTemps"),
                hourlyCodes = o.optNullableIntList("hourlyCodes"),
                hourlyPrecip = o.optNullableDoubleList("hourlyPrecip"),
                hourlyWindSpeed = o.optNullableDoubleList("hourlyWindSpeed"),
            )
        }.getOrNull()
    }

    /**
     * On Android, JSONObject.put with a null value removes the key, so null fields are simply
     * absent and read back as null through isNull.
     */
    private fun writeCachedWeather(w: WeatherSnapshot) {
        val obj = JSONObject().apply {
            put("temperatureC", w.temperatureC)
            put("condition", w.condition)
            put("conditionIcon", w.conditionIcon)
            put("locationName", w.locationName)
            put("apparentTemperatureC", w.apparentTemperatureC)
            put("sunsetInLabel", w.sunsetInLabel)
            put("humidity", w.humidity)
            put("visibilityKm", w.visibilityKm)
            put("uvIndex", w.uvIndex)
            put("uvLabel", w.uvLabel)
            put("timezone", w.timezone)
            put("windSpeedKmh", w.windSpeedKmh)
            put("sunriseIso", w.sunriseIso)
            put("sunsetIso", w.sunsetIso)
            put("hourlyTimes", w.hourlyTimes?.let { JSONArray(it) })
            put("hourlyTemps", w.hourlyTemps?.let { JSONArray(it) })
            put("hourlyCodes", w.hourlyCodes?.let { JSONArray(it) })
            put("hourlyPrecip", w.hourlyPrecip?.let { JSONArray(it) })
            put("hourlyWindSpeed", w.hourlyWindSpeed?.let { JSONArray(it) })
        }
        // apply() writes to disk asynchronously, but later reads in the same process see the new
        // value through the in-memory preferences.
        prefs(context).edit().putString(KEY_CURRENT, obj.toString()).apply()
    }

    companion object {
        /** The forecast service; the system property [BASE_URL_PROPERTY] points it at a stand-in on this machine. */
        const val BASE_URL_PROPERTY = "quarora.weather.base_url"
        /**
         * The property is read on each access, so setting it redirects later fetches. Without it,
         * the public Open-Meteo endpoint is used.
         */
        internal val BASE_URL: String
            get() = System.getProperty(BASE_URL_PROPERTY) ?: "https://api.open-meteo.com/v1/forecast"
        private const val PREFS = "weather_cache"
        private const val KEY_CURRENT = "current_weather"

        private fun prefs(context: Context): SharedPreferences =
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

        /**
         * Upper bounds are inclusive: 2.0 is Low, 2.5 is Moderate, 7.3 is Very High, and anything
         * above 10 is Extreme.
         */
        private fun uvIndexToLabel(uv: Double): String = when {
            uv <= 2 -> "Low"
            uv <= 5 -> "Moderate"
            uv <= 7 -> "High"
            uv <= 10 -> "Very High"
            else -> "Extreme"
        }

        /**
         * Counts the minutes from the device clock to the parsed sunset. At 20 minutes past sunset
         * it returns now, at more than 30 minutes past it returns null, 45 minutes ahead gives in
         * 45 min, and 150 minutes ahead gives in 2 hr because the hours are integer-divided. An
         * empty or malformed string fails parsing and yields null.
         */
        private fun sunsetInLabel(sunsetIso: String): String? = runCatching {
            val sunset = LocalDateTime.parse(sunsetIso)
            val dur = Duration.between(LocalDateTime.now(), sunset).toMinutes()
            when {
                dur < -30 -> null
                dur <= 0 -> "now"
                dur < 60 -> "in $dur min"
                else -> "in ${dur / 60} hr"
            }
        }.getOrNull()

        /**
         * Takes the text after the last slash and turns underscores into spaces. A zone without a
         * slash, such as UTC, or an empty zone gives null.
         */
        private fun timezoneToCity(timezone: String): String? {
            val city = timezone.substringAfterLast('/', "").replace('_', ' ')
            return city.takeIf { it.isNotBlank() }
        }

        /**
         * Maps WMO weather codes to an icon and label pair. Any code not listed, including those
         * between the listed groups, falls to Unknown.
         */
        private fun wmoToCondition(code: Int): Pair<String, String> = when (code) {
            0 -> "☼" to "Clear"
            1 -> "☼" to "Mainly Clear"
            2 -> "☁" to "Partly Cloudy"
            3 -> "☁" to "Cloudy"
            45, 48 -> "≋" to "Foggy"
            51, 53, 55 -> "☂" to "Drizzle"
            61, 63, 65 -> "☂" to "Rainy"
            71, 73, 75, 77 -> "✳" to "Snowy"
            80, 81, 82 -> "☂" to "Showers"
            85, 86 -> "✳" to "Snow Showers"
            95, 96, 99 -> "ϟ" to "Thunderstorm"
            else -> "○" to "Unknown"
        }
    }
}
