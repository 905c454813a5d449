/*
 * Suspends on the extended weather repository's alerts and returns them as is. Any JSONException
 * it throws passes through to the caller.
 */
package com.quarora.app.domain.usecase

import com.quarora.app.domain.model.WeatherAlertSnapshot
import com.quarora.app.domain.repository.ExtendedWeatherRepository
import org.json.JSONException

class GetWeatherAlertsUseCase(
    private val repo: ExtendedWeatherRepository,
) {
    @Throws(JSONException::class)
    suspend operator fun invoke(): WeatherAlertSnapshot = repo.getAlerts()
}
