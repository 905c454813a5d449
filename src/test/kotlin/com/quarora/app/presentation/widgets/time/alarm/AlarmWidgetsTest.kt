/*
 * Robolectric tests for the alarm widget designs, which are Glance widgets. place() binds a
 * receiver's widget to an id, sizes it and launches its Glance update. It then alternates looper
 * idling with real sleeps until the widget's views hold text, which texts() collects. The tests
 * check the empty and next-alarm states, a minute tick that asks for redraws and schedules itself
 * again, and a tap that opens the alarm list.
 */
package com.quarora.app.presentation.widgets.time.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.provider.AlarmClock
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.glance.appwidget.AppWidgetId
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import androidx.work.WorkManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration
import java.util.Calendar
import com.quarora.app.tools.Host

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class AlarmWidgetsTest {

    private val app = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(app)

    @Before
    fun startWorkManager() {
        // Robolectric runs no manifest ContentProvider, so WorkManager (Glance's updates) starts
        // here, once for each test's Application.
        Host.start()
    }

    /** Lets the main looper and Glance's session (which runs on real time too) work until [done], at most 8 s. */
    private fun settleUntil(done: () -> Boolean) {
        var left = 80
        // runCatching lets a check that throws, such as reading a widget that is not drawn yet,
        // count as not done. 80 rounds of 100 ms give the 8 s.
        while (left-- > 0 && !runCatching(done).getOrDefault(false)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The sleep gives Glance's work on other threads real time, which idling the looper
            // alone does not.
            Thread.sleep(100)
        }
    }

    /**
     * Binds [receiver]'s widget as widget [id] (180 dp square; ids stay unique across tests, as Glance's
     * sessions outlive a test) as a launcher would and draws it as the receiver's update does (an
     * update broadcast would reach every receiver of the manifest here).
     */
    private fun place(receiver: Class<*>, id: Int) {
        val component = ComponentName(app, receiver)
        shadowOf(manager).addInstalledProvider(AppWidgetProviderInfo().apply { provider = component; minWidth = 180; minHeight = 180 })
        shadowOf(manager).bindAppWidgetId(id, component)
        // Minimum and maximum width and height are all 180, so Glance lays the widget out for a
        // single 180 dp square.
        manager.updateAppWidgetOptions(id, Bundle().apply {
            listOf(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH,
                AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT).forEach { putInt(it, 180) }
        })
        val widget = (receiver.getDeclaredConstructor().newInstance() as GlanceAppWidgetReceiver).glanceAppWidget
        // MainScope dispatches on the main looper, so this update only makes progress while
        // settleUntil idles it.
        MainScope().launch { widget.update(app, AppWidgetId(id)) }
        settleUntil { texts(id).isNotEmpty() }
    }

    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Blank strings are dropped, so an empty list means the widget has drawn nothing readable yet.
     */
    private fun texts(id: Int): List<String> =
        views(shadowOf(manager).getViewFor(id)).mapNotNull { (it as? TextView)?.text?.toString() }.filter { it.isNotBlank() }

    private fun setAlarmTomorrowAt0730() {
        // Tomorrow at 07:30:00.000 local time, which is in the future whatever time the test runs.
        val trigger = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, 1); set(Calendar.HOUR_OF_DAY, 7); set(Calendar.MINUTE, 30)
            set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        val show = PendingIntent.getBroadcast(app, 0, Intent("alarm").setPackage(app.packageName), PendingIntent.FLAG_IMMUTABLE)
        (app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).setAlarmClock(AlarmManager.AlarmClockInfo(trigger, show), show)
    }

    @Test
    fun designsShowTheNoAlarmStateThenTheNextAlarmInTheDevicesFormat() {
        place(AlarmDesign1WidgetReceiver::class.java, 1)
        val empty = texts(1)
        // Widget 1 is placed before any alarm clock is set, so it must show the no-alarm state.
        assertTrue(empty.toString(), "NO ALARM" in empty && "--:--" in empty)

        // A widget's Glance session keeps what it read while it runs, so new widgets show the change.
        Settings.System.putString(app.contentResolver, Settings.System.TIME_12_24, "24")
        setAlarmTomorrowAt0730()
        place(AlarmDesign1WidgetReceiver::class.java, 2)
        place(AlarmDesign6WidgetReceiver::class.java, 3)
        assertTrue(texts(2).toString(), "NEXT ALARM" in texts(2))
        for (id in listOf(2, 3)) {
            val shown = texts(id)
            assertTrue("widget $id: $shown", shown.any { it.contains("7:30") })
            // With TIME_12_24 set to "24", no AM or PM marker may appear. The "7:30" check above
            // also matches "07:30".
            assertTrue("widget $id: $shown", shown.none { it == "AM" || it == "PM" || it.endsWith(" AM") })
        }
    }

    @Test
    fun theMinuteTickAsksThePlacedAlarmWidgetsToRedrawAndRearms() {
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // Tick alarms are recognised by the action of the intent held in their PendingIntent.
        fun ticks() = alarms.scheduledAlarms.filter { shadowOf(it.operation).savedIntent.action == AlarmDesign1WidgetReceiver.ACTION }
        val component = ComponentName(app, AlarmDesign1WidgetReceiver::class.java)
        // onEnabled is called directly, as the system would call it for the first instance. It is
        // expected to schedule exactly one tick.
        AlarmDesign1WidgetReceiver().onEnabled(app)
        shadowOf(manager).addInstalledProvider(AppWidgetProviderInfo().apply { provider = component })
        shadowOf(manager).bindAppWidgetId(7, component)
        val tick = ticks().single()
        // The tick must fall within the next minute: more than 0 and at most 60 000 ms ahead.
        assertTrue(tick.triggerAtTime - System.currentTimeMillis() in 1..60_000L)

        alarms.fireAlarm(tick)
        shadowOf(Looper.getMainLooper()).idle()
        // A redraw counts only if it is an update broadcast aimed at this receiver for widget 7
        // alone.
        fun redrawRequested() = shadowOf(app).broadcastIntents.any {
            it.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE && it.component == component &&
                it.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)?.toList() == listOf(7)
        }
        var left = 30
        while (left-- > 0 && !redrawRequested()) Thread.sleep(100) // the refresh waits half a second off the main thread
        assertTrue(redrawRequested())
        // Exactly one tick is scheduled after the firing, so the receiver re-armed without adding
        // a duplicate.
        assertEquals(1, ticks().size)
    }

    @Test
    fun aTapOpensTheClockAppsAlarmList() {
        place(AlarmDesign1WidgetReceiver::class.java, 11)
        // The first view with a click listener, in depth-first order, is tapped.
        views(shadowOf(manager).getViewFor(11)).first { it.hasOnClickListeners() }.performClick()
        var started: Intent? = null
        // nextStartedActivity hands out each started intent only once, so the first non-null one
        // is kept in started rather than read again.
        settleUntil { (started ?: shadowOf(app).nextStartedActivity).also { started = it } != null }
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, started?.action)
    }
}
