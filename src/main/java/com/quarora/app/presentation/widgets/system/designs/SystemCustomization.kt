/*
 * Holds the per-widget look settings and the lookup tables tying each system glass receiver class
 * to its 1-based design number, default accent color and widget instance. getSystemDesignNumber
 * and getSystemWidgetInstance name the same twelve receivers in the same order and must be edited
 * together. In both, unknown classes fall back to the battery health design.
 */
package com.quarora.app.presentation.widgets.system.designs

import androidx.glance.appwidget.GlanceAppWidget

data class SystemCustomization(
    val accentColorArgb: Int,
    val backgroundEnabled: Boolean = true,
    val backgroundStyle: Int = 0,
    val sizePercent: Int = 100,
) {
    companion object {
        /**
         * Opaque white accent, background on, style 0 and full size; SystemController returns this
         * when the map yields no entry.
         */
        val DEFAULT =
            SystemCustomization(
                accentColorArgb = 0xFFFFFFFF.toInt(),
                backgroundEnabled = true,
                backgroundStyle = 0,
                sizePercent = 100,
            )
    }
}

fun getSystemDesignNumber(receiverClass: Class<*>): Int {
    val ordinal = when (receiverClass) {
        BatteryHealthGlassReceiver::class.java -> SystemGlassDesign.BATTERY_HEALTH.ordinal
        SystemOverviewGlassReceiver::class.java -> SystemGlassDesign.OVERVIEW.ordinal
        DeviceBarGlassReceiver::class.java -> SystemGlassDesign.DEVICE_BAR.ordinal
        StorageRingGlassReceiver::class.java -> SystemGlassDesign.STORAGE_RING.ordinal
        MemoryGlassReceiver::class.java -> SystemGlassDesign.MEMORY.ordinal
        CpuTileReceiver::class.java -> SystemGlassDesign.CPU_TILE.ordinal
        NetworkTileReceiver::class.java -> SystemGlassDesign.NETWORK_TILE.ordinal
        TemperatureTileReceiver::class.java -> SystemGlassDesign.TEMPERATURE_TILE.ordinal
        UptimeTileReceiver::class.java -> SystemGlassDesign.UPTIME_TILE.ordinal
        PerformanceGlassReceiver::class.java -> SystemGlassDesign.PERFORMANCE.ordinal
        DeviceInfoGlassReceiver::class.java -> SystemGlassDesign.DEVICE_INFO.ordinal
        HealthDetailsGlassReceiver::class.java -> SystemGlassDesign.HEALTH_DETAILS.ordinal
        else -> SystemGlassDesign.BATTERY_HEALTH.ordinal
    }
    // Ordinals are shifted by one, so the first enum entry is design 1; callers such as
    // PerformanceGlassWidget compare against ordinal + 1.
    return ordinal + 1
}

/**
 * Takes the 1-based number from getSystemDesignNumber; only the temperature and device info
 * designs get their own accent, and all others are opaque white.
 */
fun getSystemDefaultAccentColor(designNum: Int): Int = when (designNum) {
    SystemGlassDesign.TEMPERATURE_TILE.ordinal + 1 -> 0xFFFF9953.toInt()
    SystemGlassDesign.DEVICE_INFO.ordinal + 1 -> 0xFF53D6EE.toInt()
    else -> 0xFFFFFFFF.toInt()
}

/**
 * Builds a new widget instance on each call rather than reusing one.
 */
fun getSystemWidgetInstance(receiverClass: Class<*>): GlanceAppWidget = when (receiverClass) {
    BatteryHealthGlassReceiver::class.java -> BatteryHealthGlassWidget()
    SystemOverviewGlassReceiver::class.java -> SystemOverviewGlassWidget()
    DeviceBarGlassReceiver::class.java -> DeviceBarGlassWidget()
    StorageRingGlassReceiver::class.java -> StorageRingGlassWidget()
    MemoryGlassReceiver::class.java -> MemoryGlassWidget()
    CpuTileReceiver::class.java -> CpuTileWidget()
    NetworkTileReceiver::class.java -> NetworkTileWidget()
    TemperatureTileReceiver::class.java -> TemperatureTileWidget()
    UptimeTileReceiver::class.java -> UptimeTileWidget()
    PerformanceGlassReceiver::class.java -> PerformanceGlassWidget()
    DeviceInfoGlassReceiver::class.java -> DeviceInfoGlassWidget()
    HealthDetailsGlassReceiver::class.java -> HealthDetailsGlassWidget()
    else -> BatteryHealthGlassWidget()
}
