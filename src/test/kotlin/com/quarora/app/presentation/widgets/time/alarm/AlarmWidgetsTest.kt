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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class AlarmWidgetsTest {

    private val app = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(app)

    private fun settle(millis: Long = 4000) {
        repeat((millis / 100).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
    }

    /** Binds [receiver]'s widget as widget [id] (2x2 cells) as a launcher would and sends it an update. */
    private fun place(receiver: Class<*>, id: Int) {
        val component = ComponentName(app, receiver)
        shadowOf(manager).addInstalledProvider(AppWidgetProviderInfo().apply { provider = component; minWidth = 110; minHeight = 110 })
        shadowOf(manager).bindAppWidgetId(id, component)
        manager.updateAppWidgetOptions(id, Bundle().apply {
            listOf(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH,
                AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT).forEach { putInt(it, 180) }
        })
        update(receiver, id)
    }

    private fun update(receiver: Class<*>, id: Int) {
        app.sendBroadcast(
            Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(ComponentName(app, receiver))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id))
        )
        settle()
    }

    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun texts(id: Int): List<String> =
        views(shadowOf(manager).getViewFor(id)).mapNotNull { (it as? TextView)?.text?.toString() }.filter { it.isNotBlank() }

    private fun setAlarmTomorrowAt0730() {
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
        assertTrue(empty.toString(), "NO ALARM" in empty && "--:--" in empty)

        Settings.System.putString(app.contentResolver, Settings.System.TIME_12_24, "24")
        setAlarmTomorrowAt0730()
        update(AlarmDesign1WidgetReceiver::class.java, 1)
        place(AlarmDesign6WidgetReceiver::class.java, 2)
        for (id in listOf(1, 2)) {
            val shown = texts(id)
            assertTrue("widget $id: $shown", shown.any { it.contains("7:30") } && "NEXT ALARM" in shown)
            assertTrue("widget $id: $shown", shown.none { it == "AM" || it == "PM" || it.endsWith(" AM") })
        }
    }

    @Test
    fun theMinuteTickRedrawsAfterTheNextAlarmChangesAndRearms() {
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        fun ticks() = alarms.scheduledAlarms.filter { shadowOf(it.operation).savedIntent.action == AlarmDesign1WidgetReceiver.ACTION }
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(ComponentName(app, AlarmDesign1WidgetReceiver::class.java)))
        place(AlarmDesign1WidgetReceiver::class.java, 1)
        val tick = ticks().single()
        assertTrue(tick.triggerAtTime - System.currentTimeMillis() in 1..60_000L)

        setAlarmTomorrowAt0730()
        alarms.fireAlarm(tick)
        Thread.sleep(800) // the refresh waits half a second off the main thread
        settle()
        assertTrue(texts(1).toString(), texts(1).any { it.contains("7:30") })
        assertEquals(1, ticks().size)
    }

    @Test
    fun aTapOpensTheClockAppsAlarmList() {
        place(AlarmDesign1WidgetReceiver::class.java, 1)
        var clickable: View? = views(shadowOf(manager).getViewFor(1)).first { (it as? TextView)?.text == "NO ALARM" }
        while (clickable != null && !clickable.hasOnClickListeners()) clickable = clickable.parent as? View
        clickable!!.performClick()
        settle()
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(app).nextStartedActivity?.action)
    }
}
