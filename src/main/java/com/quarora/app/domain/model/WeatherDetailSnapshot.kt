/*
 * Holds weather details, each nullable so any reading may be absent.
 */
package com.quarora.app.domain.model

/**
 * Only the two availability flags are non-null.
 */
data class WeatherDetailSnapshot(
    val humidity: Int?,
    val pressureHpa: Float?,
    val uvIndex: Double?,
    val uvLabel: String?,
    val visibilityKm: Int?,
    val windSpeedMph: Float?,
    val windDirectionDeg: Int?,
    val windDirectionLabel: String?,
    val isLocationAvailable: Boolean,
    val isNetworkAvailable: Boolean
)
