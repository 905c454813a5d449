/*
 * Tests the CPU, RAM, storage, network and system health monitors on a 400 x 800 dp xhdpi screen.
 * Before each test, the device state is set to 4096 MB of memory with 1024 MB available, and the
 * data partition gets fixed stats. Each monitor is then placed through tools.Launcher, and its
 * texts are read through WidgetProbe. A last test sends the enabled broadcast to every receiver
 * and checks that each arms one alarm within its refresh period.
 */
package com.quarora.app.presentation.widgets.system

import android.app.ActivityManager
import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Looper
import com.quarora.app.presentation.widgets.system.cpu.CpuMonitorWidgetReceiver
import com.quarora.app.presentation.widgets.system.health.SystemHealthWidgetReceiver
import com.quarora.app.presentation.widgets.system.network.NetworkSpeedWidgetReceiver
import com.quarora.app.presentation.widgets.system.ram.RamWidgetReceiver
import com.quarora.app.presentation.widgets.system.storage.StorageWidgetReceiver
import com.quarora.app.tools.Host
import com.quarora.app.tools.Launcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowTrafficStats
import java.io.File
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class SystemMonitorsTest {

    /**
     * Host.start returns the Application; JUnit builds a new instance for each test, so this runs
     * once per test.
     */
    private val app = Host.start()

    /**
     * Sizes in MB are shifted to bytes: memory(1024) against 4096 total leaves 3072 MB used, the
     * "3072 / 4096 MB" the RAM test expects.
     */
    private fun memory(availMb: Long) = shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
        .setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 4096L shl 20; availMem = availMb shl 20 })

    @Before
    fun device() {
        memory(1024)
        // With a quarter of the blocks free, storage reads 3.0 of 4 GB used and 1.0 GB free, as
        // the storage test expects.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 shl 20, 1 shl 18, 1 shl 18) // 4 GiB, 1 GiB free
    }

    /** Places [receiver]'s monitor as a 3x3 widget; returns what its 180 dp layout shows. */
    private fun place(receiver: Class<*>): List<String> {
        Launcher(app, receiver.name, "3x3")
        return shown()
    }

    private fun shown() = WidgetProbe.texts(WidgetProbe.view(180f))

    @Test
    fun cpuShowsTotalAndEachCore() {
        // Cores are counted from the per-core lines of the running machine's own /proc/stat, so
        // the expected count follows the host running the test.
        val cores = File("/proc/stat").readLines().count { it.matches(Regex("cpu\\d+ .*")) }
        val texts = place(CpuMonitorWidgetReceiver::class.java)
        assertTrue(texts.toString(), texts.containsAll(listOf("⚙️ CPU", "$cores cores", "CPU cores")))
        assertTrue(texts.toString(), texts.any { it.matches(Regex("\\d+%")) })
    }

    @Test
    fun ramShowsUsedOfTotal() {
        val texts = place(RamWidgetReceiver::class.java)
        assertTrue(texts.toString(), texts.containsAll(listOf("3072 / 4096 MB", "Available: 1024 MB", "RAM usage")))
    }

    @Test
    fun storageShowsUsedOfTotal() {
        val texts = place(StorageWidgetReceiver::class.java)
        assertTrue(texts.toString(), texts.containsAll(listOf("3.0 / 4 GB", "Free: 1.0 GB", "Storage usage")))
    }

    @Test
    fun networkShowsDownAndUpSpeeds() {
        // Bytes keep arriving while the widget samples; nothing is sent.
        var receiving = true
        // Feeds about 20 000 bytes every 10 ms or more, so the rate is at most about 16 Mbps;
        // transmitted bytes are never set, so the up speed reads 0.
        val traffic = thread { var rx = 0; while (receiving) { ShadowTrafficStats.setTotalRxBytes(rx); rx += 20_000; Thread.sleep(10) } }
        val texts = place(NetworkSpeedWidgetReceiver::class.java)
        // Stops the feeder and waits for it to end, so no write lands after the texts have been
        // read.
        receiving = false
        traffic.join()
        assertTrue(texts.toString(), texts.any { it.matches(Regex("↓ [1-9][0-9.]* [KM]bps")) })
        assertTrue(texts.toString(), "↑ 0 Kbps" in texts)
    }

    @Test
    fun healthShowsTheScoreAndFourBars() {
        val texts = place(SystemHealthWidgetReceiver::class.java)
        assertTrue(texts.toString(), texts.any { it.matches(Regex("(Excellent|Good|Fair|Critical)  \\d+")) })
        // Each bar is a label, its value, and the bar image under the same label.
        listOf("🔋 Battery", "🧠 RAM", "⚙️ CPU", "💾 Storage").forEach { label -> assertEquals(texts.toString(), 2, texts.count { it == label }) }
        // The health widget writes the same RAM figures as the RAM widget, but without spaces.
        assertTrue(texts.toString(), "3072/4096MB" in texts)
    }

    @Test
    fun eachMonitorArmsItsRefreshTick() {
        val periods = mapOf(
            CpuMonitorWidgetReceiver::class.java to 60_000L, RamWidgetReceiver::class.java to 60_000L,
            SystemHealthWidgetReceiver::class.java to 60_000L, StorageWidgetReceiver::class.java to 3_600_000L,
            NetworkSpeedWidgetReceiver::class.java to 30_000L,
        )
        // Only ENABLED is sent, with no widget placed, and it must still arm each monitor's alarm.
        periods.keys.forEach { app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(ComponentName(app, it))) }
        // Runs the queued broadcasts before the alarms are read.
        shadowOf(Looper.getMainLooper()).idle()
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
        periods.forEach { (receiver, period) ->
            val alarm = alarms.single { shadowOf(it.operation).savedIntent.component?.className == receiver.name }
            val inMs = alarm.triggerAtTime - System.currentTimeMillis()
            // The next tick must be in the future and no further than one period away, for example
            // within 60 s for the CPU monitor.
            assertTrue("${receiver.simpleName} in $inMs ms", inMs in 1..period)
        }
    }
}
