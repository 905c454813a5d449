/*
 * Drives the digital clock widgets end to end under Robolectric. Each test binds a widget id to a
 * design's receiver, sends the broadcasts a launcher would, and waits for Glance to push views
 * into the shadow AppWidgetManager. Clock faces are checked by taking the bitmap from the
 * ImageView described as "Digital clock" and comparing it with one drawn directly by ClockBitmaps.
 * Minute ticks are checked through the shadow AlarmManager: the armed PendingIntent is cancelled
 * and then fired by hand. The customize flow finds Compose semantics nodes in MainActivity by
 * their text, invokes their click actions, and reads back the saved customization.
 */
package com.quarora.app.presentation.widgets.digitalclock

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextClock
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.AppWidgetId
import com.quarora.app.R
import com.quarora.app.domain.model.ClockSnapshot
import com.quarora.app.presentation.main.MainActivity
import com.quarora.app.tools.Host
import com.quarora.app.presentation.widgets.digitalclock.designs.ACTION_EDIT_DIGITAL_CLOCK
import com.quarora.app.presentation.widgets.digitalclock.designs.ClockBitmaps
import com.quarora.app.presentation.widgets.digitalclock.designs.ClockDesign17WidgetReceiver
import com.quarora.app.presentation.widgets.digitalclock.designs.ClockDesign1WidgetReceiver
import com.quarora.app.presentation.widgets.digitalclock.designs.ClockDesign3WidgetReceiver
import com.quarora.app.presentation.widgets.digitalclock.designs.EditDigitalClockWidgetCallback
import com.quarora.app.presentation.widgets.digitalclock.designs.clockNow
import com.quarora.app.presentation.widgets.digitalclock.designs.digitalClockAppWidgetIdKey
import com.quarora.app.presentation.widgets.digitalclock.designs.refreshInstalledClockWidgets
import com.quarora.app.presentation.widgets.digitalclock.designs.scheduleAllDigitalDesigns
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration
import java.util.Locale

/**
 * Native graphics mode gives the drawn bitmaps real pixels, which sameAs and getPixels compare.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DigitalClockWidgetTest {

    private val app = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(app)
    /**
     * The tick and scheduling checks filter this shadow's scheduledAlarms by the action of each
     * alarm's saved intent.
     */
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java)!!)

    @Before
    fun startWorkManager() {
        // What the system does for a fresh process of the app (WorkManager runs Glance's updates).
        Host.start()
    }

    /**
     * Runs after every test, so the next test starts only once Host.awaitGlanceUnlocked has
     * returned.
     */
    @After
    fun letGlanceUpdatesFinish() = Host.awaitGlanceUnlocked()

    @Test
    fun placedSevenSegmentShowsTheCurrentTimeAndReArmsItsMinuteTick() {
        // A reference face is drawn both before and after placing, so a minute rolling over while
        // Glance renders still matches one of the two.
        val before = ClockBitmaps.design3(clockNow(), 0xFFFF8A3D.toInt())
        val clock = bitmap(place(ClockDesign3WidgetReceiver::class.java, 701))
        val after = ClockBitmaps.design3(clockNow(), 0xFFFF8A3D.toInt())
        assertTrue(clock.sameAs(before) || clock.sameAs(after))
        // The design-3 action is the shared prefix that the boot scheduling test filters on,
        // followed by the design number.
        assertTicksAndReArms("com.quarora.app.ACTION_UPDATE_CLOCKDESIGN_3", 701)
    }

    @Test
    fun placedModernSegmentTicksSecondsByTextClockInTheAccent() {
        val view = place(ClockDesign1WidgetReceiver::class.java, 702)
        val seconds = view.findViewById<TextClock>(R.id.cs_sec)!!
        // Seconds come from a TextClock that formats only "ss", so they advance without widget
        // updates; its text color is the design's accent.
        assertEquals("ss", seconds.format12Hour.toString())
        assertEquals(0xFFA3E635.toInt(), seconds.currentTextColor)
        assertTrue(view.findViewById<View>(R.id.cs_hour) is TextClock)
    }

    @Test
    fun placedPurplePrismRunsOnItsOwnMinuteAlarm() {
        place(ClockDesign17WidgetReceiver::class.java, 703)
        // Design 17's receiver exposes its own ACTION constant, and the tick check uses it
        // directly instead of the prefixed string.
        assertTicksAndReArms(ClockDesign17WidgetReceiver.ACTION, 703)
    }

    @Test
    fun editTapOpensMainActivityWithTheEditActionAndWidgetId() = runBlocking {
        // Calls the Glance action callback directly, as a tap on the edit control would, with the
        // widget id passed as an action parameter.
        EditDigitalClockWidgetCallback().onAction(app, AppWidgetId(704), actionParametersOf(digitalClockAppWidgetIdKey to 704))
        // Robolectric records started activities instead of launching them, and this returns the
        // intent the callback started.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
        assertEquals(ACTION_EDIT_DIGITAL_CLOCK, started.action)
        // With -1 as the default, a missing extra fails the comparison against 704.
        assertEquals(704, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
    }

    @Test
    fun applyingTheCustomizeScreenSavesRedrawsAndFinishes() {
        val id = 705
        val drawn = bitmap(place(ClockDesign3WidgetReceiver::class.java, id))
        val intent = Intent(app, MainActivity::class.java).setAction(ACTION_EDIT_DIGITAL_CLOCK)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
        // MainActivity receives the edit action and widget id, and the labels clicked below are
        // expected on the screen it shows.
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Lets Compose lay out the screen before its semantics nodes are searched.
        settle()
        click(activity, "Capsule")
        click(activity, "Large")
        click(activity, "Apply")
        waitFor { activity.isFinishing }
        // The design-3 defaults checked in the pending test are (accent, true, 0, 100), so the two
        // picks show up as 1 and 120 in the last two fields. Both the per-widget entry and the
        // last-used entry must hold them.
        assertEquals(DigitalClockCustomization(0xFFFF8A3D.toInt(), true, 1, 120), DigitalClockCustomizationPrefs.load(app, id, 3))
        assertEquals(DigitalClockCustomization(0xFFFF8A3D.toInt(), true, 1, 120), DigitalClockCustomizationPrefs.loadLast(app, 3))
        assertTrue(activity.isFinishing)
        // That widget was redrawn (a new clock bitmap was pushed to it).
        waitFor { bitmap(widgetView(id)) !== drawn }
        assertNotSame(drawn, bitmap(widgetView(id)))
    }

    @Test
    fun settingsPendingFromTheCatalogAreAdoptedByTheNextPlacedWidgetOnly() {
        val green = 0xFF22C55E.toInt()
        DigitalClockCustomizationPrefs.savePending(app, DigitalClockCustomization(green, true, 1, 100))
        val clock = bitmap(place(ClockDesign3WidgetReceiver::class.java, 706))
        // Copies every pixel of the face and looks for the exact pending accent, proving the
        // pending color reached the drawing.
        assertTrue(IntArray(clock.width * clock.height).also { clock.getPixels(it, 0, clock.width, 0, 0, clock.width, clock.height) }.contains(green))
        // The adopted settings are stored under the new id 706 and design 3.
        assertEquals(DigitalClockCustomization(green, true, 1, 100), DigitalClockCustomizationPrefs.load(app, 706, 3))
        // Consumed once: the next widget gets its design's defaults, and peek never adopts.
        DigitalClockCustomizationPrefs.savePending(app, DigitalClockCustomization(green))
        // peek gives design 3's defaults for 707 even though a pending value exists, so it reads
        // without adopting.
        assertEquals(DigitalClockCustomization(0xFFFF8A3D.toInt(), true, 0, 100), DigitalClockController.peek(app, 707, 3))
        // get for 708 adopts the pending accent, which uses it up for later ids.
        assertEquals(green, DigitalClockController.get(app, 708, 3).accentColorArgb)
        // With no pending value left, design 4 falls back to DEFAULT's accent with false, 0 and
        // 100, unlike design 3's true.
        assertEquals(DigitalClockCustomization(DigitalClockCustomization.DEFAULT.accentColorArgb, false, 0, 100), DigitalClockController.get(app, 709, 4))
    }

    @Test
    fun clockBitmapsDrawTheSnapshotTimeNotTheWallClock() {
        // Builds a fixed ClockSnapshot whose 12-hour field maps 0 and 12 to 12 and other hours to
        // h % 12. For example, 22 gives 10 with "PM".
        val at = { h: Int, m: Int, s: Int -> ClockSnapshot(h, m, s, if (h % 12 == 0) 12 else h % 12, if (h < 12) "AM" else "PM", "Monday", 1, "June", 2026, 23, "UTC") }
        val accent = 0xFFFF8A3D.toInt()
        val tenOhEight = ClockBitmaps.design3(at(10, 8, 5), accent)
        // Seconds 5 and 40 at 10:08 must give identical faces, while a different minute or hour
        // must not.
        assertTrue(tenOhEight.sameAs(ClockBitmaps.design3(at(10, 8, 40), accent)))
        assertFalse(tenOhEight.sameAs(ClockBitmaps.design3(at(10, 9, 5), accent)))
        assertFalse(tenOhEight.sameAs(ClockBitmaps.design3(at(11, 8, 5), accent)))
        // The 12-hour face: 22:08 and 10:08 differ only in AM/PM.
        assertFalse(tenOhEight.sameAs(ClockBitmaps.design3(at(22, 8, 5), accent)))
        // Design 7 likewise draws the same face at 22:08:05 and 22:08:59.
        assertTrue(ClockBitmaps.design7(at(22, 8, 5), accent).sameAs(ClockBitmaps.design7(at(22, 8, 59), accent)))
        // A locale that writes numbers in its own digits lights the same segments.
        val locale = Locale.getDefault()
        // Under ar-EG the same snapshot must still light identical segments, so the face must not
        // depend on the locale's digits.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"))
        try {
            assertTrue(tenOhEight.sameAs(ClockBitmaps.design3(at(10, 8, 5), accent)))
        } finally {
            // Restored in finally so later tests in the same JVM keep the original default locale.
            Locale.setDefault(locale)
        }
    }

    @Test
    fun bootSchedulingAndTheTickRefreshReachTheReceiversThatHaveWidgets() {
        // Boot scheduling is expected to arm 20 alarms whose actions carry the design prefix,
        // which the lambda below counts on each call.
        scheduleAllDigitalDesigns(app)
        val digital = { alarms.scheduledAlarms.filter { shadowOf(it.operation).savedIntent.action.orEmpty().startsWith("com.quarora.app.ACTION_UPDATE_CLOCKDESIGN_") } }
        assertEquals(20, digital().size)
        // The last design-3 widget removed cancels the very alarm the boot scheduling armed.
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setComponent(ComponentName(app, ClockDesign3WidgetReceiver::class.java)))
        // Lets the receiver handle the disabled broadcast before the alarms are counted again.
        settle()
        assertEquals(19, digital().size)

        place(ClockDesign3WidgetReceiver::class.java, 710)
        // Clearing recorded broadcasts leaves only the ones refreshInstalledClockWidgets sends.
        shadowOf(app).clearBroadcastIntents()
        refreshInstalledClockWidgets(app)
        val updates = shadowOf(app).broadcastIntents.filter { it.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE }
        // Only design 3 has a bound widget in this test, so exactly one update must go out, to its
        // receiver.
        assertEquals(listOf(ClockDesign3WidgetReceiver::class.java.name), updates.map { it.component?.className })
        assertEquals(710, updates.single().getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)!!.single())
    }

    /**
     * Fires a widget's minute alarm by hand and checks both effects: a new bitmap and exactly one
     * alarm armed again.
     */
    private fun assertTicksAndReArms(action: String, id: Int) {
        // The lambda re-reads the schedule on each call, so the count after firing reflects the
        // re-arming.
        val armed = { alarms.scheduledAlarms.filter { shadowOf(it.operation).savedIntent.action == action } }
        val alarm = armed().single()
        val drawn = bitmap(widgetView(id))
        // Cancelling first means any alarm left for this action afterwards was scheduled by the
        // tick itself; single() above already fails on duplicates.
        app.getSystemService(AlarmManager::class.java)!!.cancel(alarm.operation!!)
        alarm.operation!!.send()
        // The tick redraws the widget (a new clock bitmap) and arms the next minute.
        waitFor { bitmap(widgetView(id)) !== drawn }
        assertNotSame(drawn, bitmap(widgetView(id)))
        assertEquals(1, armed().size)
    }

    /**
     * Imitates a launcher placing widget id on the receiver's provider and returns the rendered
     * view once the shadow manager holds one.
     */
    private fun place(receiver: Class<*>, id: Int): View {
        val component = ComponentName(app, receiver)
        // The provider declares 110 by 110 as its minimum, while the options below report an
        // actual size of 250 by 110.
        shadowOf(manager).addInstalledProvider(AppWidgetProviderInfo().apply { provider = component; minWidth = 110; minHeight = 110 })
        shadowOf(manager).bindAppWidgetId(id, component)
        manager.updateAppWidgetOptions(id, Bundle().apply {
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 250); putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 250)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 110); putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 110)
        })
        // As a launcher: the update reaches only this provider (Robolectric hands an explicit broadcast
        // to every receiver whose filter matches, so the others go), and its onUpdate makes the
        // receiver known to Glance's updateAll, which the minute ticks use.
        shadowOf(app).registeredReceivers
            .filter { it.intentFilter.hasAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE) && it.broadcastReceiver.javaClass != receiver }
            .forEach { app.unregisterReceiver(it.broadcastReceiver) }
        // The enable broadcast goes before the update, as it does for a provider's first instance.
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(component))
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(component)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        // Glance renders on other threads, so this polls until views have been applied for the id.
        waitFor { shadowOf(manager).getViewFor(id) != null }
        return widgetView(id)
    }

    private fun widgetView(id: Int): View = shadowOf(manager).getViewFor(id)!!

    /**
     * Takes the bitmap of the first ImageView in the tree whose content description is "Digital
     * clock".
     */
    private fun bitmap(view: View): Bitmap =
        (views(view).filterIsInstance<ImageView>().first { it.contentDescription == "Digital clock" }.drawable as BitmapDrawable).bitmap

    /**
     * Each of the 40 rounds advances the main looper 100 ms of fake time and sleeps 10 ms of real
     * time for background threads. That comes to 4 s fake and at least 0.4 s real.
     */
    private fun settle() = repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(10) }

    /** Runs the looper in small steps until [done] holds (Glance's work runs on other threads), at most 60 s. */
    private fun waitFor(done: () -> Boolean) = Host.poll(done = done)

    /**
     * Returns root followed by all of its descendants in depth-first pre-order.
     */
    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Searches the unmerged semantics nodes of every Compose root for the first one whose joined
     * text equals label.
     */
    private fun click(activity: MainActivity, label: String) {
        var n: SemanticsNode? = views(activity.window.decorView).filterIsInstance<ViewRootForTest>()
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }
            .first { it.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") == label }
        // Climbs from the text node to the nearest ancestor with an OnClick action; n!! throws if
        // there is none.
        while (n != null && !n.config.contains(SemanticsActions.OnClick)) n = n.parent
        // Settles after clicking so the click's effects run before the next lookup.
        n!!.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }
}
