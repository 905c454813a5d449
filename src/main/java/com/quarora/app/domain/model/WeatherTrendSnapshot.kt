/*
 * Immutable weather summary: current condition, trend text and icon, next six-hour high and low,
 * next-hour precipitation chance, and flags for location and network availability.
 */
package com.quarora.app.domain.model

data class WeatherTrendSnapshot(
    val currentCondition: String,
    val currentTempC: Int?,
    val trend: String,
    val trendIcon: String,
    val next6hHighC: Int?,
    val next6hLowC: Int?,
    val nextHourPrecipPct: Int?,
    val isLocationAvailable: Boolean,
    val isNetworkAvailable: Boolean
)
