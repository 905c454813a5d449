/*
 * Pairs an hour's time label with its temperature, both as ready-to-show strings.
 */
package com.quarora.app.presentation.main

internal data class PreviewForecastHourItem(
    val time: String,
    val temp: String
)
