package com.quarora.app.domain.model

/**
 * One forecast hour with Celsius temperature, percent precipitation and wind speed in mph.
 */
data class HourlyEntry(
    val hour: String,
    val tempC: Int,
    val precipPct: Int,
    val windMph: Float,
    val icon: String
)
