/*
 * Declares the extended weather data source as suspending getters, each marked as able to throw
 * JSONException. Callers must run them inside a coroutine and handle parse failures. The matching
 * use cases forward each call and repeat the same throws marker.
 */
package com.quarora.app.domain.repository

import com.quarora.app.domain.model.DailyForecastSnapshot
import com.quarora.app.domain.model.HourlyForecastSnapshot
import com.quarora.app.domain.model.WeatherAlertSnapshot
import com.quarora.app.domain.model.WeatherDetailSnapshot
import com.quarora.app.domain.model.WeatherTrendSnapshot
import org.json.JSONException

interface ExtendedWeatherRepository {
    @Throws(JSONException::class)
    suspend fun getAlerts(): WeatherAlertSnapshot
    @Throws(JSONException::class)
    suspend fun getDailyForecast(): DailyForecastSnapshot
    @Throws(JSONException::class)
    suspend fun getDetailedStats(): WeatherDetailSnapshot
    @Throws(JSONException::class)
    suspend fun getHourlyForecast(): HourlyForecastSnapshot
    @Throws(JSONException::class)
    suspend fun getTrend(): WeatherTrendSnapshot
}
