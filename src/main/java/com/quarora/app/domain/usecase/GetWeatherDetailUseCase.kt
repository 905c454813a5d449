/*
 * Suspends on the extended weather repository's detailed stats and returns them as is. Any
 * JSONException it throws passes through to the caller.
 */
package com.quarora.app.domain.usecase

import com.quarora.app.domain.model.WeatherDetailSnapshot
import com.quarora.app.domain.repository.ExtendedWeatherRepository
import org.json.JSONException

class GetWeatherDetailUseCase(
    private val repo: ExtendedWeatherRepository,
) {
    @Throws(JSONException::class)
    suspend operator fun invoke(): WeatherDetailSnapshot = repo.getDetailedStats()
}
