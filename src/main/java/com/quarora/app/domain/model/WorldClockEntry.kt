/*
 * Immutable world-clock row holding city, zone id, 12- and 24-hour strings, a day flag and an
 * offset label.
 */
package com.quarora.app.domain.model

data class WorldClockEntry(
    val city: String,
    val zoneId: String,
    val hour12: String,
    val hour24: String,
    val isDay: Boolean,
    val offsetLabel: String
)
