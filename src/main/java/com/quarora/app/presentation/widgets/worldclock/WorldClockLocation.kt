/*
 * Pairs a city label with its time zone id string; equality compares both fields.
 */
package com.quarora.app.presentation.widgets.worldclock

data class WorldClockLocation(val city: String, val zoneId: String)
