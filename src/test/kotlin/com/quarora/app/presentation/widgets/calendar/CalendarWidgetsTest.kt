/*
 * Drives calendar widget designs through Robolectric's AppWidgetManager and AlarmManager shadows
 * and through MainActivity's editor, then checks calNow's date arithmetic and the rules of the
 * customization store. place binds an id to a receiver at a fixed dp size and runs that receiver's
 * Glance update. settle pumps Compose snapshot notifications and the main looper so those
 * coroutines finish. views and texts walk the drawn view tree, and nodes and click drive the
 * editor's Compose semantics. Glance and preference state last for the whole process, so the tests
 * use distinct widget ids.
 */
package com.quarora.app.presentation.widgets.calendar

import androidx.compose.ui.semantics.getAllSemanticsNodes
import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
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
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.AppWidgetId
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import com.quarora.app.presentation.main.MainActivity
import com.quarora.app.presentation.widgets.calendar.designs.CalDesign12WidgetReceiver
import com.quarora.app.presentation.widgets.calendar.designs.CalDesign15WidgetReceiver
import com.quarora.app.presentation.widgets.calendar.designs.CalDesign6WidgetReceiver
import com.quarora.app.presentation.widgets.calendar.designs.calNow
import com.quarora.app.presentation.widgets.calendar.designs.ui.ACTION_EDIT_CALENDAR_WIDGET
import com.quarora.app.presentation.widgets.calendar.designs.ui.CalendarAppWidgetIdKey
import com.quarora.app.presentation.widgets.calendar.designs.ui.EditCalendarWidgetCallback
import com.quarora.app.tools.Host
import java.time.Duration
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CalendarWidgetsTest {

    private val app = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(app)
    /**
     * armed uses this shadow to read back every alarm that is scheduled.
     */
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))

    @Before
    fun startWorkManager() {
        // What the system does for a fresh process of the app (WorkManager runs Glance's updates).
        Host.start()
    }

    // ---- jobs -----------------------------------------------------------------------------------

    @Test
    fun placedDayClockShowsTodayAndReArmsItsMinuteTick() {
        place(CalDesign6WidgetReceiver::class.java, 801, 110, 110)
        val now = calNow()
        // The day clock must show the upper-cased day name and a "day MONTH" line built from the
        // same calNow values.
        assertTrue(texts(801).toString(), texts(801).containsAll(listOf(now.dayName.uppercase(), "${now.dayOfMonth} ${now.monthShort.uppercase()}")))

        val action = "com.quarora.app.ACTION_UPDATE_CALDESIGN_6"
        // single() fails on zero or on several alarms, so placing the widget must arm exactly one
        // minute tick.
        val alarm = armed(action).single()
        // The alarm is cancelled before it is fired by hand, so any alarm left afterwards can only
        // be one the tick armed again.
        app.getSystemService(AlarmManager::class.java)!!.cancel(alarm.operation!!)
        alarm.operation!!.send()
        settle()
        // Exactly one means that the tick armed itself again once and did not stack a second
        // alarm.
        assertEquals(1, armed(action).size)
    }

    @Test
    fun placedMonthGridShowsEveryDayOfThisMonthAndTheDancingCardDrawsItsDate() {
        place(CalDesign12WidgetReceiver::class.java, 802, 250, 110)
        val now = calNow()
        val shown = texts(802)
        // Every day from 1 to daysInMonth must be drawn, and daysInMonth + 1 must not be; in a
        // 30-day month, for example, 30 is shown and 31 is not.
        assertTrue(shown.toString(), shown.containsAll((1..now.daysInMonth).map { it.toString() }))
        assertFalse(shown.contains((now.daysInMonth + 1).toString()))
        assertTrue(shown.contains(now.monthShort))

        place(CalDesign15WidgetReceiver::class.java, 803, 110, 110)
        // The dancing card draws its date as an image, so the check looks for any ImageView rather
        // than for text.
        assertTrue(views(root(803)).any { it is android.widget.ImageView })
    }

    @Test
    fun tapOpensTheEditorForThatWidgetOrElseTheCalendarApp() {
        place(CalDesign6WidgetReceiver::class.java, 804, 110, 110)
        // The first view with a click listener stands for the launcher tap.
        tap(views(root(804)).first { it.hasOnClickListeners() })
        val edit = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, edit.component?.className)
        assertEquals(ACTION_EDIT_CALENDAR_WIDGET, edit.action)
        // The edit intent carries the tapped widget's id, so the editor opens for widget 804.
        assertEquals(804, edit.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))

        // A widget id of -1 in the action parameters sends the callback to the calendar-app intent
        // checked below.
        runBlocking { EditCalendarWidgetCallback().onAction(app, AppWidgetId(1), actionParametersOf(CalendarAppWidgetIdKey to -1)) }
        val calendarApp = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_MAIN, calendarApp.action)
        assertTrue(calendarApp.hasCategory(Intent.CATEGORY_APP_CALENDAR))
    }

    @Test
    fun customizeScreenTurnsThePlacedMonthGridPinkWithoutTheYear() {
        val id = 805
        // showYear starts on, so the year is visible before the editor turns it off.
        CalendarController.set(app, id, CalendarCustomization(showYear = true))
        place(CalDesign12WidgetReceiver::class.java, id, 250, 110)
        val year = calNow().year.toString()
        assertTrue(texts(id).contains(year))

        val intent = Intent(app, MainActivity::class.java).setAction(ACTION_EDIT_CALENDAR_WIDGET)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        settle()
        // The pink swatch is found by its content description, since it has no text.
        click(activity, nodes(activity).first { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("Pink") == true })
        // The last switch that is on is "Show year".
        click(activity, nodes(activity).last { it.config.getOrNull(SemanticsProperties.ToggleableState) == ToggleableState.On })
        click(activity, nodes(activity).first { text(it) == "Apply" })
        // The redraw runs in the screen's coroutine, and the screen closes after it.
        repeat(20) { if (!activity.isFinishing) settle() }

        val pink = 0xFFFF7BAC.toInt()
        // The stored customization must be the pink accent with the year off and every other field
        // at its default.
        assertEquals(CalendarCustomization(accentColorArgb = pink, showYear = false), CalendarCustomizationPrefs.load(app, id))
        assertTrue(activity.isFinishing)
        // texts only reads visible TextViews, so a year view that is hidden counts as gone.
        assertFalse(texts(id).contains(year))
        val month = views(root(id)).filterIsInstance<TextView>().first { it.text.toString() == calNow().monthShort }
        // The month label takes the accent colour that was saved.
        assertEquals(pink, month.currentTextColor)
    }

    // ---- rules ----------------------------------------------------------------------------------

    @Test
    fun calNowCountsTheFirstWeekdayFromSundayAndTheDaysOfTheMonth() {
        // clear() zeroes the fields that are not set, so only the given date and time take part;
        // 14:05 is expected back as "02:05".
        val leapFebruary = calNow(Calendar.getInstance().apply { clear(); set(2024, Calendar.FEBRUARY, 15, 14, 5) })
        // The offset counts from Sunday as 0, so a month that begins on a Thursday gives 4, and
        // one that begins on a Sunday gives 0 in the next case.
        assertEquals(4, leapFebruary.firstDayOffset) // 1 Feb 2024 was a Thursday
        assertEquals(29, leapFebruary.daysInMonth)
        assertEquals(15, leapFebruary.dayOfMonth)
        assertEquals("02:05", leapFebruary.time)
        val october = calNow(Calendar.getInstance().apply { clear(); set(2023, Calendar.OCTOBER, 31) })
        assertEquals(0, october.firstDayOffset) // 1 Oct 2023 was a Sunday
        assertEquals(31, october.daysInMonth)
    }

    @Test
    fun aPendingCatalogChoiceGoesToTheNextPlacedWidgetOnly() {
        val green = CalendarCustomization(accentColorArgb = 0xFF22C55E.toInt(), sizePercent = 120)
        CalendarCustomizationPrefs.savePending(app, green)
        // peek does not use up the pending choice.
        assertEquals(CalendarCustomization.DEFAULT, CalendarController.peek(app, 806))
        // The first get takes the pending choice for 807 and stores it for that id, as the next
        // line confirms.
        assertEquals(green, CalendarController.get(app, 807))
        assertEquals(green, CalendarCustomizationPrefs.load(app, 807))
        // By the time 808 asks, the pending choice has been used, so 808 gets the default, and
        // nothing is pending afterwards.
        assertEquals(CalendarCustomization.DEFAULT, CalendarController.get(app, 808))
        assertNull(CalendarCustomizationPrefs.consumePending(app))
    }

    @Test
    fun theLastSettingsOfADesignFallBackToTheSharedOnesUntilItHasItsOwn() {
        val shared = CalendarCustomization(accentColorArgb = 0xFF123456.toInt())
        // Setting a widget's customization also fills the shared last settings, and Design9 reads
        // those until it saves its own.
        CalendarController.set(app, 809, shared)
        assertEquals(shared, CalendarCustomizationPrefs.loadLast(app, "Design9"))
        val own = CalendarCustomization(showDate = false)
        CalendarCustomizationPrefs.saveLast(app, "Design9", own)
        assertEquals(own, CalendarCustomizationPrefs.loadLast(app, "Design9"))
        assertNull(CalendarCustomizationPrefs.loadLast(app, "Design10"))
    }

    // ---- helpers --------------------------------------------------------------------------------

    private fun armed(action: String) = alarms.scheduledAlarms.filter { shadowOf(it.operation).savedIntent.action == action }

    /**
     * Stands in for a launcher that places the widget: it registers the provider, binds the id,
     * sets the size and sends ENABLED, then runs the Glance update directly.
     */
    private fun place(receiver: Class<*>, id: Int, widthDp: Int, heightDp: Int) {
        val component = ComponentName(app, receiver)
        // Registers the provider first, because bindAppWidgetId looks up the component among the
        // installed providers.
        shadowOf(manager).addInstalledProvider(AppWidgetProviderInfo().apply { provider = component; minWidth = widthDp; minHeight = heightDp })
        shadowOf(manager).bindAppWidgetId(id, component)
        // Min and max are equal, so Glance sees one exact size for the widget.
        manager.updateAppWidgetOptions(id, Bundle().apply {
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, widthDp)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, widthDp)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, heightDp)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, heightDp)
        })
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(component))
        // What the receiver's onUpdate does for the new id (a broadcast here would reach every
        // receiver of the manifest under Robolectric, each drawing its own widget into the id).
        val widget = (receiver.getDeclaredConstructor().newInstance() as GlanceAppWidgetReceiver).glanceAppWidget
        // The update is launched on the main scope, so it only moves forward while settle idles
        // the main looper.
        MainScope().launch { widget.update(app, AppWidgetId(id)) }
        // Polls for up to 20 settle rounds until the id has a view, then settles once more so
        // redraws that follow can land.
        for (i in 0 until 20) { if (shadowOf(manager).getViewFor(id) != null) break; settle() }
        settle()
    }

    /**
     * Each settle runs 50 rounds; each round advances the main looper by 100 ms of fake time,
     * about 5 s in all, and sleeps 5 ms of real time for work on other threads.
     */
    private fun settle() = repeat(50) {
        // Hands state changed outside a composition to Compose, as its test rule does each step.
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(5)
    }

    /**
     * Fails with the widget id when nothing has been drawn, instead of a bare null error later.
     */
    private fun root(id: Int): View = shadowOf(manager).getViewFor(id) ?: error("widget $id drew nothing")

    /**
     * Lists the root and then each child's subtree in order, depth first.
     */
    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun texts(id: Int): List<String> =
        views(root(id)).filterIsInstance<TextView>().filter { it.visibility == View.VISIBLE }.map { it.text.toString() }

    private fun tap(view: View) {
        view.performClick()
        settle()
    }

    private fun nodes(activity: MainActivity): List<SemanticsNode> =
        // Lays out what changed first, as a frame would (a lazy list composes its rows there).
        views(activity.window.decorView).filterIsInstance<ViewRootForTest>().onEach { it.measureAndLayoutForTest() }
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }

    /**
     * Joins several text entries with a space; gives null for nodes that have no text.
     */
    private fun text(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")

    private fun click(activity: MainActivity, node: SemanticsNode) {
        var n: SemanticsNode? = node
        // Text nodes are read unmerged, so the click goes up to the nearest ancestor that has an
        // OnClick action; !! fails if none has one.
        while (n != null && !n.config.contains(SemanticsActions.OnClick)) n = n.parent
        n!!.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }
}
