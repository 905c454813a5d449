package com.quarora.app.domain.model

/**
 * One forecast day. Temperatures are whole degrees Fahrenheit; precipPct is a percentage.
 */
data class DailyEntry(
    val dayName: String,
    val highF: Int,
    val lowF: Int,
    val icon: String,
    val precipPct: Int
)
