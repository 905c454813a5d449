/*
 * Wraps a list of countdown events into a single snapshot value.
 */
package com.quarora.app.domain.model

data class CountdownSnapshot(
    val events: List<CountdownEvent>
)
