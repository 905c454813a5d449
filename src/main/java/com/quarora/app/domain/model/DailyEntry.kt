package com.quarora.app.domain.model

/**
 * One forecast day. Temperatures are whole degrees Celsius; precipPct is a percentage.
 */
data class DailyEntry(
    val dayName: String,
    val highC: Int,
    val lowC: Int,
    val icon: String,
    val precipPct: Int
)
