/*
 * Bundles daily forecast entries with flags for location and network availability.
 */
package com.quarora.app.domain.model

data class DailyForecastSnapshot(
    val entries: List<DailyEntry>,
    val isLocationAvailable: Boolean,
    val isNetworkAvailable: Boolean
)
