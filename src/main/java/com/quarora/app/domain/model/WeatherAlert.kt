/*
 * Immutable record of one weather alert's severity, title, description and display color.
 */
package com.quarora.app.domain.model

data class WeatherAlert(
    val severity: String,
    val title: String,
    val description: String,
    val colorHex: String
)
