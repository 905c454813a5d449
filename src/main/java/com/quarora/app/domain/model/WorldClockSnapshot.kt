/*
 * Immutable wrapper that groups the world-clock entries into one value, keeping their list order.
 */
package com.quarora.app.domain.model

data class WorldClockSnapshot(
    val entries: List<WorldClockEntry>
)
