/*
 * Runs WeatherRepositoryImpl and ExtendedWeatherRepositoryImpl against a local HTTP forecast
 * server built from a properties file, with the default zone set to Asia/Tokyo and a coarse
 * network location granted. setUp starts the server on a free port, points the repositories at it
 * through a system property, and clears the extended repository's static JSON cache. tearDown
 * stops the server and restores both the property and the zone. The tests cover parsing, the
 * fallback to cached data and then to NO_NETWORK, alignment to local hours and days, and the
 * NO_LOCATION path.
 */
package com.quarora.app.data.weather

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.quarora.app.domain.model.WeatherSnapshot
import com.quarora.app.stubs.WeatherStandInServer
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.time.ZonedDateTime
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Both repositories against the forecast stand-in: what they ask, how they parse and cache. */
@RunWith(RobolectricTestRunner::class)
class WeatherRepositoriesTest {

    @get:Rule val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Saved before setUp changes the default zone, so tearDown can put it back for later tests in
     * the same JVM.
     */
    private val zone = TimeZone.getDefault()
    private lateinit var server: HttpServer

    @Before
    fun setUp() {
        // A fixed zone keeps the repositories' local hours and ZonedDateTime.now() in the tests in
        // step with the file's timezone line.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        // Gives the repositories a network fix at a point in that zone; the permission granted
        // just above lets it be read.
        shadowOf(app.getSystemService(LocationManager::class.java))
            .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 35.68; longitude = 139.69 })
        // Hour h of the day is h °C, so an hour read from the wrong zone shows.
        val file = tmp.newFile("weather.properties").apply {
            // The daily lists hold five days, so five daily entries are expected. The second day's
            // max of 30 and code 0 are what the extended test reads back.
            writeText(
                """
                timezone=Asia/Tokyo
                current.temperature_2m=21
                current.apparent_temperature=20
                current.relative_humidity_2m=82
                current.weather_code=65
                current.visibility=12000
                current.uv_index=2.5
                current.wind_speed_10m=14
                current.wind_direction_10m=240
                current.surface_pressure=1008
                hourly.temperature_2m=${(0..23).joinToString(",")}
                hourly.precipitation=0
                hourly.precipitation_probability=70
                hourly.weather_code=65
                hourly.wind_speed_10m=12
                daily.temperature_2m_max=22,30,24,23,25
                daily.temperature_2m_min=14,18,16,15,15
                daily.weather_code=61,0,2,3,80
                daily.precipitation_probability_max=80,5,20,30,60
                daily.sunrise=06:12
                daily.sunset=20:48
                """.trimIndent()
            )
        }
        // Port 0 lets the OS pick a free port, which the next line reads back from server.address.
        server = WeatherStandInServer.start(0, file)
        System.setProperty(WeatherRepositoryImpl.BASE_URL_PROPERTY, "http://127.0.0.1:${server.address.port}/v1/forecast")
        // cachedJson is a static field and outlives repository instances. Resetting it through
        // reflection keeps one test's response from answering the next.
        ExtendedWeatherRepositoryImpl::class.java.getDeclaredField("cachedJson").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun tearDown() {
        server.stop(0)
        System.clearProperty(WeatherRepositoryImpl.BASE_URL_PROPERTY)
        TimeZone.setDefault(zone)
    }

    @Test
    fun currentWeatherIsParsedFromTheServiceAndTheCacheStandsInWhenItFails() = runBlocking {
        // The expected values trace back to the file: code 65 gives "Rainy", 12000 m of visibility
        // gives 12 km, and a UV index of 2.5 gives "Moderate".
        val live = WeatherRepositoryImpl(app).getCurrentWeather()
        assertEquals(21, live.temperatureC)
        assertEquals("Rainy", live.condition)
        assertEquals(82, live.humidity)
        assertEquals(12, live.visibilityKm)
        assertEquals("Moderate", live.uvLabel)
        // No geocoder answer: the place is named from the zone.
        assertEquals("Tokyo", live.locationName)
        // Expects 48 hourly times, twice the 24 values written in the file.
        assertEquals(48, live.hourlyTimes?.size)
        assertTrue(live.isNetworkAvailable && live.isLocationAvailable)

        // With the server stopped, a new repository still returns 21 °C. Once the weather_cache
        // preferences are cleared, the shared NO_NETWORK instance comes back, which shows where
        // that 21 came from.
        server.stop(0)
        assertEquals(21, WeatherRepositoryImpl(app).getCurrentWeather().temperatureC)
        app.getSharedPreferences("weather_cache", Context.MODE_PRIVATE).edit().clear().commit()
        assertSame(WeatherSnapshot.NO_NETWORK, WeatherRepositoryImpl(app).getCurrentWeather())
    }

    @Test
    fun extendedForecastIsInThePlacesLocalHoursAndDays() = runBlocking {
        val repo = ExtendedWeatherRepositoryImpl(app)
        // hour is read before the fetch, so crossing an hour boundary during the test would make
        // the first entry mismatch.
        val hour = ZonedDateTime.now().hour
        val hourly = repo.getHourlyForecast()
        assertEquals(12, hourly.entries.size)
        // Entry 0 reads h °C at hour h, and entry 1 reads (h + 1) % 24, which proves the list
        // starts at the current Tokyo hour. At 23, entry 1 wraps to 0.
        assertEquals("%02d:00".format(hour), hourly.entries[0].hour)
        assertEquals(hour, hourly.entries[0].tempC)
        assertEquals((hour + 1) % 24, hourly.entries[1].tempC)

        val daily = repo.getDailyForecast()
        // One assert checks three facts: the first day is named Today, the second day's high is
        // the file's 30, and all five days come back.
        assertEquals(listOf("Today", 30, 5), listOf(daily.entries[0].dayName, daily.entries[1].highC, daily.entries.size))
        assertTrue(daily.entries[1].icon.startsWith("\u2600"))

        val detail = repo.getDetailedStats()
        assertEquals(1008f, detail.pressureHpa)
        // 240° is expected to read as WSW. 14 km/h is expected as about 8.7 mph (14 / 1.609 ≈
        // 8.70), within 0.05.
        assertEquals("WSW", detail.windDirectionLabel)
        assertEquals(8.7f, detail.windSpeedMph!!, 0.05f)

        // Weather code 65 is expected to raise exactly one alert whose title ends in Heavy Rain;
        // single() fails on zero or several.
        assertTrue(repo.getAlerts().alerts.single().title.endsWith("Heavy Rain"))
        assertEquals(21, repo.getTrend().currentTempC)
    }

    @Test
    fun withNeitherTheServiceNorACacheTheAlertsSayTheNetworkIsDown() = runBlocking {
        // The server stops before any fetch, and setUp cleared cachedJson, so no data exists.
        // Location is still reported available because the permission and the fix are both
        // present.
        server.stop(0)
        val alerts = ExtendedWeatherRepositoryImpl(app).getAlerts()
        assertTrue(alerts.isLocationAvailable)
        assertFalse(alerts.isNetworkAvailable)
    }

    @Test
    fun withoutLocationPermissionNothingIsFetched() = runBlocking {
        // Denying the coarse permission is expected to stop both repositories early. The current
        // weather becomes the shared NO_LOCATION snapshot, and the daily forecast becomes an empty
        // list flagged as having no location.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        assertSame(WeatherSnapshot.NO_LOCATION, WeatherRepositoryImpl(app).getCurrentWeather())
        val daily = ExtendedWeatherRepositoryImpl(app).getDailyForecast()
        assertTrue(daily.entries.isEmpty())
        assertFalse(daily.isLocationAvailable)
    }
}
