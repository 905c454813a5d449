/*
 * Reads battery, CPU, memory, storage and network figures and packs each into its snapshot type.
 * The battery, memory and storage reads return at once. getCpu and getNetworkSpeed take two
 * samples around a suspending delay (500 ms and 1 s) and report the difference between them.
 * getSystemHealth calls the battery, memory, CPU and storage readers in turn and reduces them to
 * one score. No state is kept between calls.
 */
package com.quarora.app.data.system

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.TrafficStats
import android.os.BatteryManager
import android.os.Environment
import android.os.StatFs
import com.quarora.app.domain.model.BatterySnapshot
import com.quarora.app.domain.model.CpuSnapshot
import com.quarora.app.domain.model.NetworkSpeedSnapshot
import com.quarora.app.domain.model.RamSnapshot
import com.quarora.app.domain.model.StorageSnapshot
import com.quarora.app.domain.model.SystemHealthSnapshot
import com.quarora.app.domain.repository.SystemRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.math.abs

/**
 * Device readings from the platform: the sticky ACTION_BATTERY_CHANGED broadcast and
 * BatteryManager for the battery, /proc/stat (or, where that is closed, each core's clock against
 * its maximum) and the thermal zones for the CPU, ActivityManager.MemoryInfo for memory, StatFs on
 * the data partition for storage, and TrafficStats sampled over one second for the network.
 */
class SystemRepositoryImpl(private val context: Context) : SystemRepository {

    override fun getBattery(): BatterySnapshot {
        // Registering a null receiver only returns the last sticky battery broadcast; nothing
        // stays registered, so there is nothing to unregister.
        val intent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val manager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        val rawLevel = intent?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val scale = intent?.getIntExtra(BatteryManager.EXTRA_SCALE, 100) ?: 100
        // EXTRA_LEVEL is measured out of EXTRA_SCALE, so 45 of 50 gives 90. With no broadcast or a
        // negative level, the capacity property is used instead, clamped to 0..100.
        val level = if (rawLevel >= 0 && scale > 0) rawLevel * 100 / scale
        else manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY).coerceIn(0, 100)
        val status = intent?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
        // A full battery on the charger counts as charging, which also turns off the
        // hours-remaining estimate below.
        val isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
        val chargingType = when (intent?.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) ?: 0) {
            BatteryManager.BATTERY_PLUGGED_AC -> "AC"
            BatteryManager.BATTERY_PLUGGED_USB -> "USB"
            BatteryManager.BATTERY_PLUGGED_WIRELESS -> "Wireless"
            else -> "None"
        }
        // The extra is in tenths of a degree, so 315 becomes 31.5 °C; a missing extra stays null
        // rather than reading as zero.
        val temperature = intent?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, Int.MIN_VALUE)
            ?.takeIf { it != Int.MIN_VALUE }?.let { it / 10f }
        // Converts millivolts to volts, so 4200 becomes 4.2; zero or a missing extra gives null.
        val voltage = intent?.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)?.takeIf { it > 0 }?.let { it / 1000f }
        // Any other code, including good and unknown, reads as "Good".
        val health = when (intent?.getIntExtra(BatteryManager.EXTRA_HEALTH, 0) ?: 0) {
            BatteryManager.BATTERY_HEALTH_OVERHEAT -> "Overheat"
            BatteryManager.BATTERY_HEALTH_DEAD -> "Dead"
            BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> "Over voltage"
            BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> "Failure"
            BatteryManager.BATTERY_HEALTH_COLD -> "Cold"
            else -> "Good"
        }
        // The charge counter (µAh) gives the remaining charge; over the current draw (µA) it
        // gives the hours left, and scaled up from the level the full capacity.
        val chargeCounter = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER)
        val currentNow = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW)
        // Only computed while discharging: 2,000,000 µAh over a 500,000 µA draw gives 4.0 hours.
        // Int.MIN_VALUE is what getIntProperty returns for an unsupported property, so it is
        // skipped. abs gives the same estimate whichever sign the device reports.
        val hoursRemaining = if (!isCharging && chargeCounter > 0 && currentNow != 0 && currentNow != Int.MIN_VALUE) {
            chargeCounter.toFloat() / abs(currentNow)
        } else null
        // Converts µAh to mAh, then scales to a full 100 percent: 2,000,000 µAh at level 50 gives
        // 2000 × 100 / 50 = 4000 mAh. Level 0 is excluded so there is no division by zero.
        val capacityMah = if (chargeCounter > 0 && level > 0) (chargeCounter / 1000L * 100 / level).toInt() else null
        return BatterySnapshot(
            level = level,
            isCharging = isCharging,
            chargingType = chargingType,
            temperatureCelsius = temperature,
            estimatedHoursRemaining = hoursRemaining,
            voltage = voltage,
            health = health,
            capacityMah = capacityMah
        )
    }

    /**
     * Runs on the IO dispatcher because it reads files under /proc and /sys.
     */
    override suspend fun getCpu(): CpuSnapshot = withContext(Dispatchers.IO) {
        val first = readProcStat()
        // An empty map means /proc/stat could not be read. In that case each core's clock share of
        // its maximum is used in place of usage, and their average is the total; with no cores the
        // average is NaN, which is reported as 0.
        if (first.isEmpty()) {
            val cores = (0 until Runtime.getRuntime().availableProcessors()).map { coreFrequencyPct(it) }
            return@withContext CpuSnapshot(cores.average().toFloat().takeIf { !it.isNaN() } ?: 0f, cores, readTemperature())
        }
        // The counters are cumulative, so only the difference between two reads half a second
        // apart shows current load.
        delay(CPU_SAMPLE_MS)
        val second = readProcStat()
        // Usage is the share of non-idle ticks between the two samples, per line ("cpu" is the total).
        val usages = second.mapValues { (name, now) ->
            val before = first[name] ?: return@mapValues 0f
            // For example, 200 new ticks of which 150 were idle give (200 − 150) × 100 / 200 = 25
            // %. A zero total delta, or a line missing from the first read, gives 0.
            val total = now.first - before.first
            val idle = now.second - before.second
            if (total > 0) ((total - idle) * 100f / total).coerceIn(0f, 100f) else 0f
        }
        // Cores are sorted by the number after "cpu", so cpu10 follows cpu9 rather than cpu1 as a
        // string sort would place it.
        CpuSnapshot(
            totalUsagePct = usages["cpu"] ?: 0f,
            coreUsages = usages.filterKeys { it != "cpu" }.toSortedMap(compareBy { it.removePrefix("cpu").toInt() }).values.toList(),
            temperatureCelsius = readTemperature()
        )
    }

    override suspend fun getNetworkSpeed(): NetworkSpeedSnapshot {
        // TrafficStats returns -1 where counting is unsupported; clamping both reads to 0 makes
        // such a device report a speed of 0.
        val rx0 = TrafficStats.getTotalRxBytes().coerceAtLeast(0)
        val tx0 = TrafficStats.getTotalTxBytes().coerceAtLeast(0)
        delay(NETWORK_SAMPLE_MS)
        // Bytes × 8 over milliseconds gives kilobits per second: 125,000 bytes in 1000 ms is 1000
        // Kbps. The outer clamp keeps a counter that went backwards from showing a negative speed.
        val rxKbps = (TrafficStats.getTotalRxBytes().coerceAtLeast(0) - rx0).coerceAtLeast(0) * 8 / NETWORK_SAMPLE_MS
        val txKbps = (TrafficStats.getTotalTxBytes().coerceAtLeast(0) - tx0).coerceAtLeast(0) * 8 / NETWORK_SAMPLE_MS
        return NetworkSpeedSnapshot(rxKbps, txKbps, speedLabel(rxKbps), speedLabel(txKbps))
    }

    override fun getRam(): RamSnapshot {
        val info = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
        // Uses binary megabytes of 1,048,576 bytes; integer division drops the remainder.
        val totalMb = info.totalMem / MB
        val availableMb = info.availMem / MB
        // Clamped so that a reading where available exceeds total still gives zero used.
        val usedMb = (totalMb - availableMb).coerceAtLeast(0)
        // usedFraction is in the range 0..1 here, not a percentage; a zero total gives 0 instead
        // of dividing by zero.
        return RamSnapshot(usedMb, totalMb, availableMb, if (totalMb > 0) usedMb.toFloat() / totalMb else 0f)
    }

    override fun getStorage(): StorageSnapshot {
        // Measures only the app data partition. availableBytes counts the space free to apps, so
        // used also includes blocks reserved for the system.
        val stat = StatFs(Environment.getDataDirectory().path)
        val total = stat.totalBytes
        val free = stat.availableBytes
        val used = (total - free).coerceAtLeast(0)
        return StorageSnapshot(used, total, free, if (total > 0) used.toFloat() / total else 0f)
    }

    override suspend fun getSystemHealth(): SystemHealthSnapshot {
        val battery = getBattery()
        val ram = getRam()
        // getCpu suspends for its sample delay, so this call is the slow step of the health check.
        val cpu = getCpu()
        val storage = getStorage()
        // 0..100: the mean of the battery level and the free shares of memory, CPU and storage.
        val score = listOf(
            battery.level.toFloat(),
            (1f - ram.usedFraction) * 100f,
            100f - cpu.totalUsagePct,
            (1f - storage.usedFraction) * 100f
        ).average().toInt().coerceIn(0, 100)
        // For example, battery 80, memory 50 % used, CPU 30 % and storage 75 % used give (80 + 50
        // + 70 + 25) / 4 = 56.25, which is truncated to 56.
        return SystemHealthSnapshot(battery, ram, cpu, storage, score)
    }

    /** Per /proc/stat cpu line: total ticks and idle ticks (idle + iowait); empty when unreadable. */
    private fun readProcStat(): Map<String, Pair<Long, Long>> = runCatching {
        // Matches the total "cpu" line and each per-core line; if a name repeats, associate keeps
        // the last one.
        File("/proc/stat").readLines().filter { it.startsWith("cpu") }.associate { line ->
            val parts = line.trim().split(Regex("\\s+"))
            val ticks = parts.drop(1).mapNotNull { it.toLongOrNull() }
            // The fourth and fifth numbers after the name are idle and iowait; getOrElse gives 0
            // where a line has fewer columns. Any read or parse error yields the empty map.
            parts[0] to Pair(ticks.sum(), ticks.getOrElse(3) { 0L } + ticks.getOrElse(4) { 0L })
        }
    }.getOrDefault(emptyMap())

    /**
     * Reads one core's cpufreq files: 1,200,000 out of 2,400,000 gives 50. A missing or unparsable
     * file gives 0.
     */
    private fun coreFrequencyPct(core: Int): Float = runCatching {
        val dir = "/sys/devices/system/cpu/cpu$core/cpufreq"
        val cur = File("$dir/scaling_cur_freq").readText().trim().toFloat()
        val max = File("$dir/cpuinfo_max_freq").readText().trim().toFloat()
        (cur * 100f / max).coerceIn(0f, 100f)
    }.getOrDefault(0f)

    /** The first thermal zone with a plausible reading (millidegrees), or null. */
    private fun readTemperature(): Float? = (0 until 10).firstNotNullOfOrNull { zone ->
        runCatching { File("/sys/class/thermal/thermal_zone$zone/temp").readText().trim().toFloat() / 1000f }
            .getOrNull()?.takeIf { it in 1f..150f }
    }

    /**
     * 1500 Kbps prints as "1.5 Mbps" (1000 Kbps per Mbps). Locale.US keeps a dot as the decimal
     * separator whatever the device locale. Values below 1000 print as whole numbers, such as "640
     * Kbps".
     */
    private fun speedLabel(kbps: Long): String =
        if (kbps >= 1000) String.format(java.util.Locale.US, "%.1f Mbps", kbps / 1000f) else "$kbps Kbps"

    private companion object {
        const val MB = 1024L * 1024L
        /**
         * NETWORK_SAMPLE_MS is both the wait and the divisor of the byte count, so changing it
         * still yields Kbps.
         */
        const val CPU_SAMPLE_MS = 500L
        const val NETWORK_SAMPLE_MS = 1000L
    }
}
