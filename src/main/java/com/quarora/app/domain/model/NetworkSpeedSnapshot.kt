/*
 * Holds receive and transmit speeds, each with its own text label.
 */
package com.quarora.app.domain.model

data class NetworkSpeedSnapshot(
    val rxKbps: Long,
    val txKbps: Long,
    val rxLabel: String,
    val txLabel: String
)
