/*
 * Checks the world clock widgets under Robolectric in two groups: jobs that place a widget on the
 * shadow AppWidgetManager and read its drawn views, pixels and armed alarms, and rules that call
 * the snapshot, search and receiver helpers directly. Placing a widget fixes its size through
 * equal min and max options, sends the enabled broadcast to that one receiver and runs its Glance
 * update. settle then pumps the main looper in virtual time and flushes Compose snapshot changes
 * until the view exists. The editor test opens MainActivity from the intent of the widget's tap
 * and drives its Compose tree through semantics actions, and pending prefs saved before placing
 * reach the next placed widget.
 */
package com.quarora.app.presentation.widgets.worldclock

import androidx.compose.ui.semantics.getAllSemanticsNodes
import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import androidx.glance.appwidget.AppWidgetId
import com.quarora.app.presentation.main.MainActivity
import com.quarora.app.presentation.widgets.worldclock.ui.WorldClockStyle
import com.quarora.app.tools.Host
import java.time.Duration
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Unlike the weather tests, there is no teardown here; each test's own settle and poll calls carry
 * its updates through.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WorldClockWidgetsTest {

    private val app = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(app)
    /**
     * The shadow of the alarm service is read after each placement to count the alarms armed for a
     * receiver's action.
     */
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
    /**
     * Teal is the accent that the coloured variants and the pending customisation are both
     * expected to show.
     */
    private val teal = WorldClockStyle.TEAL.accentArgb

    @Before
    fun startWorkManager() {
        // What the system does for a fresh process of the app (WorkManager runs Glance's updates).
        Host.start()
    }

    // ---- jobs -----------------------------------------------------------------------------------

    @Test
    fun placedListShowsTheFourCitiesWithTheirTimesDaysAndOffsetsAndTicks() {
        place(WorldClockListWidgetReceiver::class.java, 1001, 250, 320)
        val shown = texts(1001)
        assertTrue(shown.toString(), shown.containsAll(listOf("New York", "London", "Tokyo", "Sydney")))
        // Laid out at its provider's size, the last row (Sydney's day and offset) is whole on screen.
        val px = { dp: Int -> View.MeasureSpec.makeMeasureSpec((dp * app.resources.displayMetrics.density).toInt(), View.MeasureSpec.EXACTLY) }
        val root = root(1001).apply { measure(px(250), px(320)); layout(0, 0, measuredWidth, measuredHeight) }
        // The offset labels end in "HRS", so the last such text is the bottom row.
        val last = views(root).filterIsInstance<TextView>().last { it.text.endsWith("HRS") }
        // The visible rect must exist and be as tall as the view, which means the row is not
        // clipped at the bottom.
        assertTrue(Rect().let { last.getGlobalVisibleRect(it) && it.height() == last.height })
        val tokyo = ZonedDateTime.now(ZoneId.of("Asia/Tokyo"))
        // LocalDate.compareTo can return more than 1 across a month change, so the index below
        // clamps it: -1 gives "Yesterday", 0 "Today" and 1 "Tomorrow".
        val day = tokyo.toLocalDate().compareTo(ZonedDateTime.now().toLocalDate())
        assertTrue(shown.toString(), shown.contains(listOf("Yesterday", "Today", "Tomorrow")[day.coerceIn(-1, 1) + 1] + ", +9HRS"))
        // The minute may turn between the draw and this check, so the current minute and the one
        // before are both accepted.
        assertTrue(shown.toString(), shown.any { it in setOf(clock(tokyo), clock(tokyo.minusMinutes(1))) })
        // Placing the widget must arm exactly one alarm for its receiver's action, not one per
        // update.
        assertEquals(1, armed(WorldClockListWidgetReceiver.ACTION).size)
    }

    @Test
    fun colourVariantsShowTheirStylesColour() {
        place(TealWorldClockListWidgetReceiver::class.java, 1002, 250, 320)
        val tokyo = ZonedDateTime.now(ZoneId.of("Asia/Tokyo"))
        // The first TextView that shows Tokyo's time is taken as the time text whose colour is
        // checked.
        val time = views(root(1002)).filterIsInstance<TextView>().first { it.text.toString() in setOf(clock(tokyo), clock(tokyo.minusMinutes(1))) }
        assertEquals(teal, time.currentTextColor)
        assertEquals(1, armed(TealWorldClockListWidgetReceiver.ACTION).size)

        // The grid draws its faces as bitmaps, so its colour is read from the pixels and not from
        // a text colour.
        place(TealWorldClockGridWidgetReceiver::class.java, 1003, 250, 250)
        assertEquals(teal, ringColour(1003, "Sydney"))
    }

    @Test
    fun aWidgetsTapOpensItsEditorWhereSearchedCitiesReplaceTheShownOnes() {
        place(WorldClockListWidgetReceiver::class.java, 1004, 250, 320)
        // The first clickable view in the tree is tapped; its PendingIntent is recorded as the
        // next started activity.
        tap(views(root(1004)).first { it.hasOnClickListeners() })
        val edit = shadowOf(app).nextStartedActivity
        assertEquals(ACTION_EDIT_WORLD_CLOCK_WIDGET, edit.action)
        // The id extra falls back to -1, so a missing extra cannot equal the widget's id.
        assertEquals(1004, edit.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))

        val activity = Robolectric.buildActivity(MainActivity::class.java, edit).setup().get()
        settle()
        // Each old city is swapped for a new one in turn, through the same search field.
        listOf("New York" to "Dubai", "London" to "Paris", "Tokyo" to "Toronto", "Sydney" to "Singapore").forEach { (old, new) ->
            // The preview shows the city too; the row of the Cities card is the one that opens the search.
            click(activity, nodes(activity).first { text(it) == old && clickable(it) })
            // The only node with a set-text action is the search field.
            val field = nodes(activity).first { it.config.contains(SemanticsActions.SetText) }
            // Setting the text through semantics runs the field's change handler just as typing
            // would.
            field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(new))
            // The search runs off the main thread; wait for its results.
            repeat(40) { if (nodes(activity).none { text(it) == new }) settle() }
            click(activity, nodes(activity).first { text(it) == new })
        }
        click(activity, nodes(activity).first { text(it) == "Apply" })
        // Apply finishes once the widget's Glance update has gone through (at most 60 s).
        Host.poll { activity.isFinishing }

        val cities = listOf("Dubai", "Paris", "Toronto", "Singapore")
        // The saved order follows the order of the replacements above.
        assertEquals(cities, WorldClockLocationPrefs.load(app, 1004).map { it.city })
        assertTrue(activity.isFinishing)
        // The widget's session redraws it on its own turn of the looper; wait for it (at most 60 s).
        Host.poll({ texts(1004).toString() }) { texts(1004).containsAll(cities) }
        assertTrue(texts(1004).toString(), texts(1004).containsAll(cities))
    }

    @Test
    fun citiesAndStyleChosenInTheCatalogGoToTheNextPlacedWidget() {
        // The zone ids are stored with each city; the label "Mumbai" is paired with Asia/Kolkata.
        val chosen = listOf("Dubai" to "Asia/Dubai", "Paris" to "Europe/Paris", "Mumbai" to "Asia/Kolkata", "Toronto" to "America/Toronto")
            .map { WorldClockLocation(it.first, it.second) }
        // Pending cities are keyed by the receiver's class name, and the pending style is keyed by
        // the same 2 that the grid uses throughout this file.
        WorldClockLocationPrefs.savePending(app, WorldClockGridWidgetReceiver::class.java.name, chosen)
        WorldClockCustomizationPrefs.savePending(app, 2, WorldClockCustomization(teal))
        place(WorldClockGridWidgetReceiver::class.java, 1005, 250, 250)
        // The pending cities and style are applied to the first grid placed afterwards.
        assertTrue(texts(1005).toString(), texts(1005).containsAll(chosen.map { it.city }))
        assertEquals(teal, ringColour(1005, "Mumbai"))

        // The second grid shows the four default cities, so the pending choice was used once only.
        place(WorldClockGridWidgetReceiver::class.java, 1006, 250, 250)
        assertTrue(texts(1006).toString(), texts(1006).containsAll(listOf("New York", "London", "Tokyo", "Sydney")))
        // A widget customised in an earlier run keeps its own style; the pending one waits for a new widget.
        WorldClockCustomizationPrefs.save(app, 1011, WorldClockCustomization.DEFAULT, 2)
        WorldClockCustomizationPrefs.savePending(app, 2, WorldClockCustomization(teal))
        // 1011 has a saved style of its own and keeps the default, while 1012 has none and takes
        // the pending teal.
        assertEquals(WorldClockCustomization.DEFAULT, WorldClockController.get(app, 1011, 2))
        assertEquals(teal, WorldClockController.get(app, 1012, 2).accentColorArgb)
    }

    @Test
    fun searchFindsCitiesByNameZoneAndCountry() = runBlocking {
        // Search matches part of a name ("tok"), a word of a zone id ("buenos") and a country
        // ("Japan").
        assertTrue(searchLocations(app, "tok").contains(WorldClockLocation("Tokyo", "Asia/Tokyo")))
        assertTrue(searchLocations(app, "buenos").contains(WorldClockLocation("Buenos Aires", "America/Argentina/Buenos_Aires")))
        assertTrue(searchLocations(app, "Japan").contains(WorldClockLocation("Tokyo", "Asia/Tokyo")))
        assertEquals(1, searchLocations(app, "paris").size)
        // A blank query returns the preset location list instead of an empty result.
        assertEquals(WorldClockLocationPrefs.locations, searchLocations(app, "  "))
        assertTrue(searchLocations(app, "zzqx").isEmpty())
    }

    // ---- rules ----------------------------------------------------------------------------------

    @Test
    fun snapshotGivesEachCitysTimeAndOffsetAtOneInstantAcrossTheDateLine() {
        // The instant is 20:05 UTC on 1 January, when Sydney is on summer time at UTC+11.
        val instant = ZonedDateTime.of(2024, 1, 1, 20, 5, 0, 0, ZoneOffset.UTC)
        val cities = WorldClockLocationPrefs.defaults + WorldClockLocation("New Delhi", "Asia/Kolkata")
        val entries = WorldClockLocationPrefs.makeSnapshot(cities, instant).entries
        assertEquals(listOf("New York", "London", "Tokyo", "Sydney", "New Delhi"), entries.map { it.city })
        // 20:05 UTC gives 15:05 at UTC-5, 05:05 the next day at +9, 07:05 at +11 and 01:35 at
        // +5:30, so Tokyo and Sydney cross the date line while New York does not.
        assertEquals(listOf("3:05 PM", "8:05 PM", "5:05 AM", "7:05 AM", "1:35 AM"), entries.map { it.hour12 })
        assertEquals(listOf("15:05", "20:05", "05:05", "07:05", "01:35"), entries.map { it.hour24 })
        // Whole-hour offsets drop the minutes, and the half-hour offset keeps them as ":30".
        assertEquals(listOf("UTC-5", "UTC+0", "UTC+9", "UTC+11", "UTC+5:30"), entries.map { it.offsetLabel })
    }

    @Test
    fun eachReceiverRedrawsWithItsOwnWidgetAndDesign() {
        // The receiver's class decides both the widget instance and its design number, and the
        // purple list's default accent is checked the same way.
        assertTrue(getWorldClockWidgetInstance(TealWorldClockGridWidgetReceiver::class.java) is TealWorldClockGridWidget)
        assertTrue(getWorldClockWidgetInstance(OrangeWorldClockStripWidgetReceiver::class.java) is OrangeWorldClockStripWidget)
        assertEquals(3, YellowWorldClockStripWidgetReceiver::class.java.getWorldClockDesignNumber())
        assertEquals(WorldClockStyle.PURPLE.accentArgb, getWorldClockDefaultAccentColor(PurpleWorldClockListWidgetReceiver::class.java))

        // Saving a teal grid's settings redraws it as the teal grid, not as the base one.
        place(TealWorldClockGridWidgetReceiver::class.java, 1007, 250, 250)
        // The controller call is launched on the main scope and settle drives it; it should save
        // the style and redraw the widget.
        MainScope().launch { WorldClockController.set(app, 1007, WorldClockCustomization.DEFAULT.copy(backgroundStyle = 1), 2) }
        settle()
        // The ring is still teal after the save, so the redraw used the teal variant and not the
        // base grid.
        assertEquals(teal, ringColour(1007, "Tokyo"))
        assertEquals(1, WorldClockCustomizationPrefs.load(app, 1007, 2).backgroundStyle)
    }

    // ---- helpers --------------------------------------------------------------------------------

    /** The List's time text: the hour12 part before the space, e.g. "7:05". */
    private fun clock(time: ZonedDateTime) = "${if (time.hour % 12 == 0) 12 else time.hour % 12}:%02d".format(time.minute)

    /** The colour at the top of the ring of [city]'s analog face. */
    private fun ringColour(id: Int, city: String): Int {
        // The face is found by its content description, which is the city's name.
        val face = views(root(id)).filterIsInstance<ImageView>().first { it.contentDescription == city }
        val bitmap = (face.drawable as BitmapDrawable).bitmap
        // The pixel is the middle column of a row just below the top edge: for a bitmap 200 px
        // tall, 200 × 0.04 + 0.5 = 8.5 truncates to 8, plus 1 gives row 9.
        return bitmap.getPixel(bitmap.width / 2, (bitmap.height * 0.04f + 0.5f).toInt() + 1)
    }

    /**
     * Alarms are matched by the action of the intent saved in their PendingIntent.
     */
    private fun armed(action: String) = alarms.scheduledAlarms.filter { shadowOf(it.operation).savedIntent.action == action }

    /**
     * Unlike the weather helper, this waits by settling instead of polling the host: at most 20
     * rounds until a view exists, then one more settle.
     */
    private fun place(receiver: Class<*>, id: Int, widthDp: Int, heightDp: Int) {
        val component = ComponentName(app, receiver)
        shadowOf(manager).addInstalledProvider(AppWidgetProviderInfo().apply { provider = component; minWidth = widthDp; minHeight = heightDp })
        shadowOf(manager).bindAppWidgetId(id, component)
        // Equal min and max sizes give Glance one exact size to lay out.
        manager.updateAppWidgetOptions(id, Bundle().apply {
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, widthDp)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, widthDp)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, heightDp)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, heightDp)
        })
        // The broadcast carries an explicit component, so only this receiver gets it.
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(component))
        // What the receiver's onUpdate does for the new id (a broadcast here would reach every
        // receiver of the manifest under Robolectric, each drawing its own widget into the id).
        val widget = (receiver.getDeclaredConstructor().newInstance() as GlanceAppWidgetReceiver).glanceAppWidget
        MainScope().launch { widget.update(app, AppWidgetId(id)) }
        // If no view appears after 20 rounds, the loop just ends, and root() later fails with
        // "drew nothing".
        for (i in 0 until 20) { if (shadowOf(manager).getViewFor(id) != null) break; settle() }
        settle()
    }

    /**
     * Each of the 50 rounds moves the main looper 100 ms, 5 s in all, and sleeps 5 ms of real
     * time.
     */
    private fun settle() = repeat(50) {
        // Hands state changed outside a composition to Compose, as its test rule does each step.
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(5)
    }

    /**
     * A missing view fails with the widget's id instead of a null pointer further on.
     */
    private fun root(id: Int): View = shadowOf(manager).getViewFor(id) ?: error("widget $id drew nothing")

    /**
     * Depth first with each parent before its children, so last() in the first test finds the
     * bottom row.
     */
    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Only visible TextViews count, so labels that a layout hides are not mistaken for shown
     * cities.
     */
    private fun texts(id: Int): List<String> =
        views(root(id)).filterIsInstance<TextView>().filter { it.visibility == View.VISIBLE }.map { it.text.toString() }

    /**
     * performClick runs the view's click listener, and settle lets the resulting intent and redraw
     * finish.
     */
    private fun tap(view: View) {
        view.performClick()
        settle()
    }

    private fun nodes(activity: MainActivity): List<SemanticsNode> =
        // Lays out what changed first, as a frame would (a lazy list composes its rows there).
        views(activity.window.decorView).filterIsInstance<ViewRootForTest>().onEach { it.measureAndLayoutForTest() }
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }

    private fun text(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")

    /**
     * A node counts as clickable when it or any ancestor has a click action, matching the walk in
     * click.
     */
    private fun clickable(node: SemanticsNode): Boolean =
        generateSequence(node) { it.parent }.any { it.config.contains(SemanticsActions.OnClick) }

    private fun click(activity: MainActivity, node: SemanticsNode) {
        var n: SemanticsNode? = node
        // The walk climbs from the text node to its nearest clickable ancestor; the double bang
        // throws if none exists.
        while (n != null && !n.config.contains(SemanticsActions.OnClick)) n = n.parent
        n!!.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }
}
