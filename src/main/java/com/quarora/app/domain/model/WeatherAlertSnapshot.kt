/*
 * Groups weather alerts with flags saying whether location and network were available.
 */
package com.quarora.app.domain.model

data class WeatherAlertSnapshot(
    val alerts: List<WeatherAlert>,
    val isLocationAvailable: Boolean,
    val isNetworkAvailable: Boolean
)
