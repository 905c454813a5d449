// Stand-in for the Open-Meteo forecast service (api.open-meteo.com), which can't be reached here.
// It answers GET /v1/forecast in the service's response shape with the weather of a small
// properties file (see stubs/weather/sample-weather.properties): current.<field>=value,
// hourly.<field>=v1,v2,... (from 00:00 local, repeated to fill the days asked for) and
// daily.<field>=v1,v2,... (from today, repeated). Values are in °C and km/h; like the service it
// converts for temperature_unit=fahrenheit and wind_speed_unit=mph, and gives times in the file's
// timezone (the place's) for timezone=auto, else in GMT. Only the fields a request names are
// answered.
// Runs point the app at it with the system property quarora.weather.base_url
// (WeatherRepositoryImpl.BASE_URL_PROPERTY) set to http://127.0.0.1:<port>/v1/forecast.
// Start: main(port, file).
package com.quarora.app.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Properties

object WeatherStandInServer {
    private val hourFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm")

    fun start(port: Int, weatherFile: File): HttpServer {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/v1/forecast") { ex ->
            try {
                // The file is read on every request, so a run can change the weather while it runs.
                val weather = Properties().apply { weatherFile.reader().use { load(it) } }
                send(ex, forecast(weather, query(ex)))
            } finally {
                ex.close()
            }
        }
        server.start()
        return server
    }

    private fun query(ex: HttpExchange): Map<String, String> =
        ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }

    private fun forecast(weather: Properties, q: Map<String, String>): String {
        val place = ZoneId.of(weather.getProperty("timezone") ?: ZoneId.systemDefault().id)
        val zone = if (q["timezone"] == "auto") place else ZoneId.of("GMT")
        val now = ZonedDateTime.now(zone)
        val days = q["forecast_days"]?.toIntOrNull() ?: 7
        val today = now.toLocalDate()
        fun fields(key: String) = q[key]?.split(',')?.filter { it.isNotBlank() }.orEmpty()
        fun value(field: String, raw: String): String {
            val n = raw.trim().toDoubleOrNull() ?: return "\"${raw.trim()}\""
            return when {
                field.startsWith("temperature") || field.startsWith("apparent_temperature") ->
                    if (q["temperature_unit"] == "fahrenheit") n * 9 / 5 + 32 else n
                field.startsWith("wind_speed") || field.startsWith("wind_gusts") ->
                    if (q["wind_speed_unit"] == "mph") n * 0.621371 else n
                else -> n
            }.let { if (it == Math.floor(it) && !field.startsWith("uv")) it.toLong().toString() else "%.1f".format(java.util.Locale.ROOT, it) }
        }
        // Entry i of the answer holds the file's value for slot(i): the hours since midnight at the
        // place, so an answer in GMT is shifted as the service's would be.
        fun series(prefix: String, field: String, count: Int, slot: (Int) -> Int = { it }, date: (Int) -> LocalDate): String? {
            val values = weather.getProperty("$prefix.$field")?.split(',') ?: return null
            return (0 until count).joinToString(",", "[", "]") { i ->
                val raw = values[Math.floorMod(slot(i), values.size)].trim()
                // A bare clock time (sunrise, sunset) is put on that entry's date.
                if (Regex("\\d{1,2}:\\d{2}").matches(raw)) "\"${date(i)}T${raw.padStart(5, '0')}\"" else value(field, raw)
            }
        }
        val parts = mutableListOf(
            "\"latitude\":${q["latitude"] ?: 0}", "\"longitude\":${q["longitude"] ?: 0}",
            "\"timezone\":\"${zone.id}\"", "\"utc_offset_seconds\":${now.offset.totalSeconds}",
        )
        fields("current").takeIf { it.isNotEmpty() }?.let { names ->
            val time = now.truncatedTo(ChronoUnit.MINUTES).withMinute(now.minute / 15 * 15).format(hourFormat)
            val entries = names.mapNotNull { f -> weather.getProperty("current.$f")?.let { "\"$f\":${value(f, it)}" } }
            parts += (listOf("\"time\":\"$time\"", "\"interval\":900") + entries).joinToString(",", "\"current\":{", "}")
        }
        fields("hourly").takeIf { it.isNotEmpty() }?.let { names ->
            val start = today.atStartOfDay(zone)
            val placeMidnight = start.withZoneSameInstant(place).toLocalDate().atStartOfDay(place)
            val slot = { i: Int -> ChronoUnit.HOURS.between(placeMidnight, start.plusHours(i.toLong())).toInt() }
            val times = (0 until days * 24).joinToString(",", "[", "]") { "\"${start.plusHours(it.toLong()).format(hourFormat)}\"" }
            val entries = names.mapNotNull { f -> series("hourly", f, days * 24, slot) { today.plusDays(it / 24L) }?.let { "\"$f\":$it" } }
            parts += (listOf("\"time\":$times") + entries).joinToString(",", "\"hourly\":{", "}")
        }
        fields("daily").takeIf { it.isNotEmpty() }?.let { names ->
            val times = (0 until days).joinToString(",", "[", "]") { "\"${today.plusDays(it.toLong())}\"" }
            val entries = names.mapNotNull { f -> series("daily", f, days) { today.plusDays(it.toLong()) }?.let { "\"$f\":$it" } }
            parts += (listOf("\"time\":$times") + entries).joinToString(",", "\"daily\":{", "}")
        }
        return parts.joinToString(",", "{", "}")
    }

    private fun send(ex: HttpExchange, body: String) {
        val bytes = body.toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    @JvmStatic
    fun main(args: Array<String>) {
        val port = args.getOrNull(0)?.toInt() ?: 8090
        val file = File(args.getOrNull(1) ?: "stubs/weather/sample-weather.properties")
        start(port, file)
        println("Forecast stand-in on http://127.0.0.1:$port/v1/forecast with ${file.absolutePath}")
    }
}
