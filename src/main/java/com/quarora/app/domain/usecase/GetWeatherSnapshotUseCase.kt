/*
 * Suspends on the plain weather repository's current weather and returns that snapshot without
 * changing it.
 */
package com.quarora.app.domain.usecase

import com.quarora.app.domain.model.WeatherSnapshot
import com.quarora.app.domain.repository.WeatherRepository

class GetWeatherSnapshotUseCase(
    private val repository: WeatherRepository,
) {
    suspend operator fun invoke(): WeatherSnapshot =
        repository.getCurrentWeather()
}
