/*
 * Holds used, total and available memory in megabytes, plus the used fraction.
 */
package com.quarora.app.domain.model

data class RamSnapshot(
    val usedMb: Long,
    val totalMb: Long,
    val availableMb: Long,
    val usedFraction: Float
)
