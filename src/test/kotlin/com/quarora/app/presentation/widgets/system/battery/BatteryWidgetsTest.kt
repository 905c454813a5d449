/*
 * Tests the battery widget designs, the battery snapshot of SystemRepositoryImpl, and the
 * customize flow under Robolectric. battery sets the sticky ACTION_BATTERY_CHANGED broadcast and
 * BatteryManager's charge counter and current before a widget is placed with tools.Launcher.
 * WidgetProbe then reads widget 1's texts or bitmaps. The customize tests tap the widget and drive
 * MainActivity's accent picker. They then check the stored accent and the redrawn pixels, or the
 * pending choice kept for a new widget.
 */
package com.quarora.app.presentation.widgets.system.battery

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.BatteryManager
import com.quarora.app.data.system.SystemRepositoryImpl
import com.quarora.app.presentation.main.AppScreen
import com.quarora.app.presentation.main.MainActivity
import com.quarora.app.presentation.widgets.system.WidgetProbe
import com.quarora.app.presentation.widgets.system.battery.designs.Battery16WidgetReceiver
import com.quarora.app.presentation.widgets.system.battery.designs.Battery2WidgetReceiver
import com.quarora.app.presentation.widgets.system.battery.designs.Battery4WidgetReceiver
import com.quarora.app.tools.Host
import com.quarora.app.tools.Launcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class BatteryWidgetsTest {

    private val app = Host.start()
    /**
     * Opaque cyan as an ARGB int: the accent the customize tests pick, then look for in the stored
     * settings and in pixels.
     */
    private val cyan = 0xFF00E5FF.toInt()

    /**
     * Sizes are given in launcher cells, "2x2" unless a test asks for another.
     */
    private fun place(receiver: Class<*>, size: String = "2x2") = Launcher(app, receiver.name, size)

    /** The sticky battery broadcast; [current] (µA, negative while draining) goes to BatteryManager. */
    private fun battery(level: Int, plugged: Int = 0, tenthsC: Int? = null, current: Int = 0) {
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).apply {
            putExtra(BatteryManager.EXTRA_LEVEL, level)
            // A scale of 100 makes the level a percentage directly.
            putExtra(BatteryManager.EXTRA_SCALE, 100)
            putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
            // Status follows plugged: any plug type means charging.
            putExtra(BatteryManager.EXTRA_STATUS, if (plugged != 0) BatteryManager.BATTERY_STATUS_CHARGING else BatteryManager.BATTERY_STATUS_DISCHARGING)
            // Temperature is sent only when given, in tenths of a degree, so 305 reads as 30.5°C.
            tenthsC?.let { putExtra(BatteryManager.EXTRA_TEMPERATURE, it) }
        })
        shadowOf(app.getSystemService(BatteryManager::class.java)!!).apply {
            // 3 000 000 µAh is the 3000 mAh of charge left that the time estimates divide by the
            // current.
            setIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, 3_000_000)
            setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, current)
        }
    }

    @Test
    fun chargeRingShowsLevelAndCharging() {
        battery(67, BatteryManager.BATTERY_PLUGGED_USB)
        place(Battery2WidgetReceiver::class.java)
        assertTrue(WidgetProbe.texts().toString(), WidgetProbe.texts().containsAll(listOf("67%", "CHARGING")))
    }

    @Test
    fun batteryInfoListsLevelAndHealth() {
        battery(15)
        place(Battery4WidgetReceiver::class.java)
        assertTrue(WidgetProbe.texts().toString(), WidgetProbe.texts().containsAll(listOf("Battery Info", "Level 15%", "Health : Good")))
    }

    @Test
    fun classicBatteryDrawsTheLevelWithARedBoltWhenLow() {
        battery(15)
        place(Battery16WidgetReceiver::class.java)
        // The icon is found by its label, which carries the level.
        val icon = WidgetProbe.bitmap("Battery 15%")
        // The bolt sits at the middle of the body, 42 % of the way down.
        assertEquals(0xFFE53935.toInt(), icon.getPixel(icon.width / 2, (icon.height * 0.46f).toInt()))
    }

    @Test
    fun plainWidgetShowsSourceTemperatureAndTimeLeft() {
        battery(60, tenthsC = 305, current = -1_500_000)
        place(BatteryWidgetReceiver::class.java, "4x2")
        // Read at 250 x 110 dp rather than the smallest layout, so the wide layout with source,
        // temperature and time is checked; 3000 mAh at 1500 mA gives ~2.0h.
        val draining = WidgetProbe.texts(WidgetProbe.view(250f, 110f))
        assertTrue(draining.toString(), draining.containsAll(listOf("60%", "On Battery", "30.5°C", "~2.0h remaining")))
    }

    @Test
    fun snapshotReadsTheBroadcastAndBatteryManager() {
        val repo = SystemRepositoryImpl(app)
        // No broadcast yet: the level is BatteryManager's capacity, nothing plugged.
        shadowOf(app.getSystemService(BatteryManager::class.java)!!).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 42)
        repo.getBattery().let {
            assertEquals(42, it.level)
            assertEquals("None", it.chargingType)
            assertNull(it.temperatureCelsius)
        }
        battery(50, tenthsC = 250, current = -600_000)
        repo.getBattery().let {
            assertFalse(it.isCharging)
            assertEquals(5.0f, it.estimatedHoursRemaining!!, 0.01f) // 3000 mAh at 600 mA
            assertEquals(6000, it.capacityMah) // 3000 mAh left at 50 %
        }
        // Plugged into AC with a current of 0 means charging, so no remaining time is given.
        battery(50, BatteryManager.BATTERY_PLUGGED_AC)
        repo.getBattery().let {
            assertTrue(it.isCharging)
            assertEquals("AC", it.chargingType)
            assertNull(it.estimatedHoursRemaining)
        }
    }

    @Test
    fun tapOpensTheWidgetsCustomizeScreenAndApplyRedrawsItsAccent() {
        battery(67, BatteryManager.BATTERY_PLUGGED_USB)
        place(Battery2WidgetReceiver::class.java)
        val edit = WidgetProbe.tap("67%")
        assertEquals("com.quarora.app.ACTION_EDIT_BATTERY_WIDGET", edit.action)
        // Widget 1 is the one Launcher placed; a missing extra would read the default 0 and fail.
        assertEquals(1, edit.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))

        WidgetProbe.applyAccent(edit, cyan)
        // The accent is already stored for widget 1 before any redraw is checked.
        assertEquals(cyan, BatteryController.peek(app, 1, 2).accentColorArgb)
        // until never fails on its own, so the next line repeats the pixel check to fail if the
        // redraw never came.
        WidgetProbe.until { WidgetProbe.bitmap("Battery 67%").getPixel(111, 60) == cyan } // the arc at 3 o'clock
        assertEquals(cyan, WidgetProbe.bitmap("Battery 67%").getPixel(111, 60))
    }

    @Test
    fun batteryScreenListsTheDesignsAndKeepsTheChoiceForTheNewWidget() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Jumps straight to the battery widgets screen; waiting for "Classic Battery" confirms
        // that the list has drawn.
        activity.currentScreen = AppScreen.BatteryWidgets
        WidgetProbe.until { WidgetProbe.node("Classic Battery") != null }
        WidgetProbe.click("Charge Ring")
        WidgetProbe.pickAccentAndApply(cyan)
        // The choice is kept pending for the next widget placed, and it is read back with
        // consumePending.
        assertEquals(cyan, BatteryCustomizationPrefs.consumePending(app, 2)?.accentColorArgb)
    }
}
