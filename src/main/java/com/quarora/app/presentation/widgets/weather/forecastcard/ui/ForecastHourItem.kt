/*
 * Pairs an hour's time label with its temperature label, both kept as plain strings.
 */
package com.quarora.app.presentation.widgets.weather.forecastcard.ui

data class ForecastHourItem(
    val time: String,
    val temp: String
)
