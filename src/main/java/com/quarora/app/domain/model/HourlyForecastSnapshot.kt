/*
 * Bundles hourly forecast entries with flags for location and network availability.
 */
package com.quarora.app.domain.model

data class HourlyForecastSnapshot(
    val entries: List<HourlyEntry>,
    val isLocationAvailable: Boolean,
    val isNetworkAvailable: Boolean
)
