/*
 * Checks SystemRepositoryImpl against Robolectric fakes. Battery facts come from a sticky
 * ACTION_BATTERY_CHANGED broadcast plus the BatteryManager charge counter, RAM from
 * ActivityManager memory info, and storage from StatFs on the data directory. A last test checks
 * that ProgressBarBitmapRenderer fills the left part of a bar with one colour and the rest with
 * another.
 */
package com.quarora.app.data.system

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.os.Environment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SystemRepositoryImplTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun batteryIsReadFromTheStickyBroadcastAndBatteryManager() {
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).apply {
            // The level is scaled, so 150 out of a scale of 200 must read as 75 percent.
            putExtra(BatteryManager.EXTRA_LEVEL, 150)
            putExtra(BatteryManager.EXTRA_SCALE, 200)
            putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
            putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
            // Temperature arrives in tenths of a degree, so 312 reads as 31.2 °C.
            putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
            // Voltage arrives in millivolts, so 4123 reads as 4.123 V.
            putExtra(BatteryManager.EXTRA_VOLTAGE, 4123)
            putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_OVERHEAT)
        })
        // The charge counter is in microampere-hours, so 3_000_000 is 3000 mAh.
        shadowOf(app.getSystemService(BatteryManager::class.java))
            .setIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, 3_000_000)

        val battery = SystemRepositoryImpl(app).getBattery()
        assertEquals(75, battery.level)
        assertTrue(battery.isCharging)
        assertEquals("USB", battery.chargingType)
        assertEquals(31.2f, battery.temperatureCelsius!!, 0.01f)
        assertEquals(4.123f, battery.voltage!!, 0.001f)
        assertEquals("Overheat", battery.health)
        assertEquals(4000, battery.capacityMah) // 3000 mAh left at 75 %
    }

    @Test
    fun memoryAndStorageAreWhatThePlatformReports() {
        // 4096 shl 20 bytes is 4096 MiB; used RAM is total minus available, 3072 MB, which is a
        // fraction of 0.75.
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setMemoryInfo(
            ActivityManager.MemoryInfo().apply { totalMem = 4096L shl 20; availMem = 1024L shl 20 }
        )
        // 1000 blocks in total, 250 free and 250 available, so 750 are used, a fraction of 0.75.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250)
        val repo = SystemRepositoryImpl(app)

        val ram = repo.getRam()
        assertEquals(4096L, ram.totalMb)
        assertEquals(1024L, ram.availableMb)
        assertEquals(3072L, ram.usedMb)
        assertEquals(0.75f, ram.usedFraction, 0.001f)

        val storage = repo.getStorage()
        assertEquals(1000L * ShadowStatFs.BLOCK_SIZE, storage.totalBytes)
        assertEquals(250L * ShadowStatFs.BLOCK_SIZE, storage.freeBytes)
        assertEquals(0.75f, storage.usedFraction, 0.001f)
    }

    @Test
    fun progressBarFillsItsFractionOfTheWidth() {
        // At fraction 0.5, the left 50 pixels take the first colour and the rest take the second;
        // pixels 25 and 75 lie well inside each part.
        val bar = ProgressBarBitmapRenderer.render(100, 10, 0.5f, 0xFF00FF00.toInt(), 0xFF0000FF.toInt())
        assertEquals(100, bar.width)
        assertEquals(0xFF00FF00.toInt(), bar.getPixel(25, 5))
        assertEquals(0xFF0000FF.toInt(), bar.getPixel(75, 5))
    }
}
