/*
 * Immutable value holding disk usage byte counts and a used-fraction figure.
 */
package com.quarora.app.domain.model

data class StorageSnapshot(
    val usedBytes: Long,
    val totalBytes: Long,
    val freeBytes: Long,
    val usedFraction: Float
)
