/*
 * Declares a single suspending getter for the current weather snapshot.
 */
package com.quarora.app.domain.repository

import com.quarora.app.domain.model.WeatherSnapshot

interface WeatherRepository {
    suspend fun getCurrentWeather(): WeatherSnapshot
}
