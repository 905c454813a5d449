/*
 * Passes invoke straight to the clock repository's world clock getter, returning its snapshot
 * without suspending or changing it.
 */
package com.quarora.app.domain.usecase

import com.quarora.app.domain.model.WorldClockSnapshot
import com.quarora.app.domain.repository.ClockRepository

class GetWorldClockSnapshotUseCase(
    private val repository: ClockRepository,
) {
    operator fun invoke(): WorldClockSnapshot = repository.getWorldClockSnapshot()
}
