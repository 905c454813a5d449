package com.quarora.app.presentation.widgets.weather

import android.Manifest
import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.AppWidgetId
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import com.quarora.app.data.weather.ExtendedWeatherRepositoryImpl
import com.quarora.app.data.weather.WeatherRepositoryImpl
import com.quarora.app.domain.model.WeatherSnapshot
import com.quarora.app.presentation.main.MainActivity
import com.quarora.app.presentation.widgets.weather.phrase.ui.WeatherPhraseGenerator
import com.quarora.app.presentation.widgets.weather.weekly.WeeklyForecastWidgetReceiver
import com.quarora.app.stubs.WeatherStandInServer
import com.sun.net.httpserver.HttpServer
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.quarora.app.tools.Host
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The weather widgets placed on Robolectric's launcher, fed by the forecast stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WeatherWidgetTest {

    /**
     * Holds the forecast file for one test; JUnit creates it before setUp and deletes it after the
     * test.
     */
    @get:Rule val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(app)
    private lateinit var server: HttpServer

    @Before
    fun setUp() {
        // What the system does for a fresh process of the app (WorkManager runs Glance's updates);
        // it also ends the Glance sessions an earlier test of this JVM left.
        Host.start()
        // The coarse permission is granted for every test; the permission test revokes it again
        // before placing its widget.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        // The network provider has a known last location, so the widget can find a position
        // without waiting for a fix.
        shadowOf(app.getSystemService(LocationManager::class.java))
            .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 52.5; longitude = 13.4 })
        // These values are what the widget tests assert: the current temperature of 21 becomes
        // "21°C" or "70°F", and the first two daily pairs (min 14 and max 22, then min 18 and max
        // 30) are the two days the weekly test reads.
        val file = tmp.newFile("weather.properties").apply {
            writeText(
                """
                timezone=Europe/Berlin
                current.temperature_2m=21
                current.apparent_temperature=20
                current.relative_humidity_2m=82
                current.weather_code=61
                current.visibility=12000
                current.uv_index=2.5
                current.wind_speed_10m=14
                hourly.temperature_2m=20
                hourly.precipitation=0.5
                hourly.precipitation_probability=70
                hourly.weather_code=61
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
        // The server is started on port 0, and the next line reads the port it actually got back
        // from its address.
        server = WeatherStandInServer.start(0, file)
        // The repository reads its base URL from this property, so the property must be set before
        // any widget update fetches.
        System.setProperty(WeatherRepositoryImpl.BASE_URL_PROPERTY, "http://127.0.0.1:${server.address.port}/v1/forecast")
        // The static cachedJson field is cleared through reflection (the null receiver only works
        // on a static field), so a value left there by an earlier test cannot stand in for this
        // test's forecast.
        ExtendedWeatherRepositoryImpl::class.java.getDeclaredField("cachedJson").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun tearDown() {
        // An update still holding Glance's session lock when a test ends would stall every later test's updates.
        Host.awaitGlanceUnlocked()
        // Stopping with a delay of 0 closes the server at once, and the property is cleared so no
        // later test class reaches the dead port.
        server.stop(0)
        System.clearProperty(WeatherRepositoryImpl.BASE_URL_PROPERTY)
    }

    @Test
    fun currentAtmosphereShowsTheServicesWeatherInTheChosenUnitAndArmsItsHalfHourAlarm() {
        // The 250 x 110 dp size picks the layout whose labels the waits below look for.
        place(WeatherWidgetReceiver::class.java, 701, 250, 110)
        waitFor(701) { "21°C" in it && "Rainy" in it }
        // The alarm check only needs an alarm whose PendingIntent carries the receiver's update
        // action; it does not inspect the trigger time.
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        assertTrue(alarms.any { shadowOf(it.operation).savedIntent.action == WeatherWidgetReceiver.ACTION_UPDATE_WEATHER })

        // A unit of 1 means Fahrenheit here: 21 °C × 9/5 + 32 = 69.8, which is shown as "70°F".
        WeatherController.set(app, 701, 1, WeatherCustomization.DEFAULT.copy(tempUnit = 1))
        // The update is launched and not awaited, so the waitFor below is what observes the
        // redraw.
        MainScope().launch { WeatherWidget().update(app, AppWidgetId(701)) }
        waitFor(701) { "70°F" in it }
    }

    @Test
    fun weeklyForecastListsTheDaysWithTheHotDayAhead() {
        place(WeeklyForecastWidgetReceiver::class.java, 702, 300, 300)
        // Robolectric draws the smallest of the responsive layouts: today and tomorrow.
        val day = LocalDate.now(ZoneId.of("Europe/Berlin")).plusDays(1).dayOfWeek.name.take(3).lowercase().replaceFirstChar { it.uppercase() }
        // The min labels carry two leading spaces and a trailing dash, and the max labels stand
        // alone, so the whole strings are matched.
        waitFor(702) { it.containsAll(listOf("Today", "  14° – ", "22°", day, "  18° – ", "30°")) }
    }

    @Test
    fun withoutTheLocationPermissionTheWidgetSaysItIsLookingForOne() {
        // This revokes the grant from setUp before the widget's first update runs.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        place(WeatherWidgetReceiver::class.java, 703, 250, 110)
        waitFor(703) { "Searching for\nlocation…" in it }
    }

    @Test
    fun aTapOpensTheCustomizeScreenWhoseApplySwitchesTheWidgetToFahrenheit() {
        place(WeatherWidgetReceiver::class.java, 704, 250, 110)
        waitFor(704) { "21°C" in it }
        // The callback is called directly with the widget id as its action parameter; it should
        // start the editor, which the shadow records instead of launching.
        runBlocking { EditWeatherWidgetCallback().onAction(app, AppWidgetId(704), actionParametersOf(WeatherAppWidgetIdKey to 704)) }
        val edit = shadowOf(app).nextStartedActivity
        assertEquals(ACTION_EDIT_WEATHER_WIDGET, edit.action)

        // setup() takes the activity through create, start and resume with the widget's edit
        // intent, so it opens on that widget's customise screen.
        val activity = Robolectric.buildActivity(MainActivity::class.java, edit).setup().get()
        click(find(activity) { text(it) == "°F" })
        click(find(activity) { text(it) == "Apply" })
        // The choice is already saved when the click returns; the redraw to "70°F" follows
        // asynchronously.
        assertEquals(1, WeatherCustomizationPrefs.load(app, 704, 1).tempUnit)
        waitFor(704) { "70°F" in it }
        // The activity finishes only after Apply completes, so this poll also keeps the activity
        // alive until the widget work is done.
        Host.poll { activity.isFinishing }
        // A widget customised in an earlier run keeps its own style; the pending one waits for a new widget.
        WeatherCustomizationPrefs.save(app, 731, WeatherCustomization.DEFAULT)
        WeatherCustomizationPrefs.savePending(app, WeatherCustomization.DEFAULT.copy(tempUnit = 1))
        // 731 has its own saved entry, so the pending Fahrenheit choice does not apply to it,
        // whereas 732 has none and takes the pending choice.
        assertEquals(WeatherCustomization.DEFAULT, WeatherController.get(app, 731, 1))
        assertEquals(1, WeatherController.get(app, 732, 1).tempUnit)
    }

    @Test
    fun fahrenheitIsRoundedAndAMissingReadingIsADash() {
        // The conversion rounds: 69.8 becomes 70, while -20 °C gives -36 + 32 = -4 exactly; unit 0
        // keeps Celsius and a null reading gives an em dash.
        assertEquals("70°", formatTemperature(21, 1))
        assertEquals("-4°", formatTemperature(-20, 1))
        assertEquals("21°", formatTemperature(21, 0))
        assertEquals("—", formatTemperature(null, 1))
    }

    @Test
    fun strongWindCalmingInDaylightCalmsBySunsetAndAfterDarkTonight() {
        // The hourly times are today's midnight plus 0 to 23 hours, in ISO local form.
        val day = LocalDate.now().atStartOfDay()
        // Every snapshot field is calm except the wind: 30 before the calmFrom hour and 5 from it
        // on.
        fun windy(calmFrom: Int) = WeatherSnapshot(
            temperatureC = 20, condition = "Clear", conditionIcon = null, humidity = 50, visibilityKm = 10,
            uvIndex = 1.0, uvLabel = "Low", isLocationAvailable = true, isNetworkAvailable = true,
            hourlyTimes = (0..23).map { day.plusHours(it.toLong()).toString() }, hourlyTemps = List(24) { 20 },
            hourlyCodes = List(24) { 0 }, hourlyPrecip = List(24) { 0.0 }, hourlyWindSpeed = List(24) { if (it < calmFrom) 30.0 else 5.0 },
        )
        // At 10:00 the wind drops at 12:00 and the phrase says "by sunset"; at 20:00 it drops at
        // 22:00 and the phrase says "tonight".
        assertEquals("Winds will calm by sunset", WeatherPhraseGenerator.selectWeatherEvent(windy(12), day.plusHours(10)).text)
        assertEquals("Winds will calm tonight", WeatherPhraseGenerator.selectWeatherEvent(windy(22), day.plusHours(20)).text)
    }

    /**
     * A widget is placed as the launcher would place it, but its update is run directly for this
     * one id only.
     */
    private fun place(receiver: Class<*>, id: Int, widthDp: Int, heightDp: Int) {
        val component = ComponentName(app, receiver)
        // The provider is installed before the id is bound, because binding takes the component of
        // an installed provider.
        shadowOf(manager).addInstalledProvider(AppWidgetProviderInfo().apply { provider = component; minWidth = widthDp; minHeight = heightDp })
        shadowOf(manager).bindAppWidgetId(id, component)
        // Min and max are set equal, so Glance sees one exact size and picks a single layout.
        manager.updateAppWidgetOptions(id, Bundle().apply {
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, widthDp); putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, widthDp)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, heightDp); putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, heightDp)
        })
        // The enabled broadcast is aimed at this component alone, which lets the receiver's
        // one-time setup run for it only.
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(component))
        // What the receiver's onUpdate does for the new id (a broadcast here would reach every
        // receiver of the manifest under Robolectric, each drawing its own widget into the id).
        val widget = (receiver.getDeclaredConstructor().newInstance() as GlanceAppWidgetReceiver).glanceAppWidget
        // The update runs on the main scope, and the poll below pumps the host until the shadow
        // reports a drawn view for the id.
        MainScope().launch { widget.update(app, AppWidgetId(id)) }
        Host.poll { shadowOf(manager).getViewFor(id) != null }
    }

    /** The texts and content descriptions the widget's views show. */
    private fun labels(id: Int): List<String> = shadowOf(manager).getViewFor(id)?.let { views(it) }.orEmpty()
        .mapNotNull { (it as? TextView)?.text?.toString()?.takeIf(String::isNotEmpty) ?: it.contentDescription?.toString() }

    /** The forecast comes over a real socket, so real time has to pass too. */
    private fun waitFor(id: Int, ready: (List<String>) -> Boolean) = Host.poll({ "widget $id shows ${labels(id)}" }) { ready(labels(id)) }

    /**
     * Polls until a node matches, then searches the tree again, since the nodes are rebuilt on
     * each call.
     */
    private fun find(activity: MainActivity, match: (SemanticsNode) -> Boolean): SemanticsNode {
        Host.poll { nodes(activity).any(match) }
        return nodes(activity).first(match)
    }

    /**
     * Thirty rounds move the main looper 3 s in virtual time, each followed by 10 ms of real sleep
     * for work on other threads.
     */
    private fun settle() = repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(10) }

    /**
     * The views come back depth first with each parent before its children, so first and last
     * follow drawing order in the tree.
     */
    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Each Compose root is laid out first so that pending changes appear in its unmerged semantics
     * tree.
     */
    private fun nodes(activity: MainActivity): List<SemanticsNode> =
        views(activity.window.decorView).filterIsInstance<ViewRootForTest>().onEach { it.measureAndLayoutForTest() }
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }

    /**
     * A node with several text entries joins them with single spaces; a node without text returns
     * null and never equals a label.
     */
    private fun text(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")

    /**
     * A text node often has no click action of its own, so the walk goes up to the nearest
     * ancestor that has one.
     */
    private fun click(node: SemanticsNode) {
        var n: SemanticsNode? = node
        while (n != null && !n.config.contains(SemanticsActions.OnClick)) n = n.parent
        // If no ancestor is clickable the double bang throws here, which fails the test at the
        // click instead of at a later wait.
        n!!.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }
}
