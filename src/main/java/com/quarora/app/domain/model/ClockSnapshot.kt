/*
 * Breaks one moment into 24-hour and 12-hour time, calendar fields, week number and a zone
 * identifier.
 */
package com.quarora.app.domain.model

data class ClockSnapshot(
    val hour24: Int,
    val minute: Int,
    val second: Int,
    val hour12: Int,
    val amPm: String,
    val dayOfWeek: String,
    val dayOfMonth: Int,
    val month: String,
    val year: Int,
    val weekNumber: Int,
    val zoneId: String
)
