/*
 * Lists the twelve system widget designs as enum constants.
 */
package com.quarora.app.presentation.widgets.system.designs

enum class SystemGlassDesign {
    BATTERY_HEALTH, OVERVIEW, DEVICE_BAR, STORAGE_RING, MEMORY, CPU_TILE, NETWORK_TILE, TEMPERATURE_TILE, UPTIME_TILE, PERFORMANCE, DEVICE_INFO, HEALTH_DETAILS
}
