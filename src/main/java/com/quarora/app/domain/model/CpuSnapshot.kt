/*
 * Holds total CPU usage, a usage value for each core and an optional temperature.
 */
package com.quarora.app.domain.model

data class CpuSnapshot(
    val totalUsagePct: Float,
    val coreUsages: List<Float>,
    val temperatureCelsius: Float?
)
