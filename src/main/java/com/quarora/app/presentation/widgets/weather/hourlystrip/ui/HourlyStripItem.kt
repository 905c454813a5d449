/*
 * Carries one hourly entry's time, temperature and condition, each held as a string.
 */
package com.quarora.app.presentation.widgets.weather.hourlystrip.ui

data class HourlyStripItem(val time: String, val temp: String, val condition: String)
