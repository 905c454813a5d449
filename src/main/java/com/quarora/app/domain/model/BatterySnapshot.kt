/*
 * Carries one battery reading. Voltage, health, capacity and device name have defaults, so callers
 * may leave them out, and device name falls back to Build.MODEL.
 */
package com.quarora.app.domain.model

import android.os.Build

data class BatterySnapshot(
    val level: Int,
    val isCharging: Boolean,
    val chargingType: String,
    val temperatureCelsius: Float?,
    val estimatedHoursRemaining: Float?,
    val voltage: Float? = null,
    val health: String = "Good",
    val capacityMah: Int? = null,
    val deviceName: String = Build.MODEL
)
