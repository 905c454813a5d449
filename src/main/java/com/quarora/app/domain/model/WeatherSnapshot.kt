/*
 * Holds one weather reading for display, with current conditions and an optional hourly forecast,
 * plus shared placeholder readings for when location or network is unavailable. The hourly fields
 * are read by the same index, and nothing here checks that their lengths match.
 */
package com.quarora.app.domain.model

/**
 * The nine parameters without defaults must always be passed, even as null, so every caller states
 * the current readings and both availability flags.
 */
data class WeatherSnapshot(
    val temperatureC: Int?,
    val condition: String?,
    val conditionIcon: String?,
    val locationName: String? = null,
    val apparentTemperatureC: Int? = null,
    val sunsetInLabel: String? = null,
    val humidity: Int?,
    val visibilityKm: Int?,
    val uvIndex: Double?,
    val uvLabel: String?,
    val isLocationAvailable: Boolean,
    val isNetworkAvailable: Boolean,
    // Timezone of the weather data
    val timezone: String? = null,
    // Current wind speed in km/h
    val windSpeedKmh: Double? = null,
    // Sunrise/sunset as ISO datetime strings
    val sunriseIso: String? = null,
    val sunsetIso: String? = null,
    // Hourly forecast as parallel lists
    val hourlyTimes: List<String>? = null,
    val hourlyTemps: List<Int>? = null,
    val hourlyCodes: List<Int>? = null,
    val hourlyPrecip: List<Double>? = null,
    val hourlyWindSpeed: List<Double>? = null
) {
    /**
     * Each placeholder leaves every reading null and sets only the two availability flags.
     */
    companion object {
        /**
         * Location is unavailable while the network is up.
         */
        val NO_LOCATION = WeatherSnapshot(
            temperatureC = null,
            condition = null,
            conditionIcon = null,
            humidity = null,
            visibilityKm = null,
            uvIndex = null,
            uvLabel = null,
            isLocationAvailable = false,
            isNetworkAvailable = true
        )

        /**
         * The network is down while location is available.
         */
        val NO_NETWORK = WeatherSnapshot(
            temperatureC = null,
            condition = null,
            conditionIcon = null,
            humidity = null,
            visibilityKm = null,
            uvIndex = null,
            uvLabel = null,
            isLocationAvailable = true,
            isNetworkAvailable = false
        )

        /**
         * Sets the same flags as NO_LOCATION.
         */
        val LOCATION_STALE = WeatherSnapshot(
            temperatureC = null,
            condition = null,
            conditionIcon = null,
            humidity = null,
            visibilityKm = null,
            uvIndex = null,
            uvLabel = null,
            isLocationAvailable = false,
            isNetworkAvailable = true
        )
    }
}
