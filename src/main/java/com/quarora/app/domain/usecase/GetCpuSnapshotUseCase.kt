/*
 * Suspends while the system repository produces a CPU snapshot, then returns it unchanged.
 */
package com.quarora.app.domain.usecase

import com.quarora.app.domain.model.CpuSnapshot
import com.quarora.app.domain.repository.SystemRepository

class GetCpuSnapshotUseCase(
    private val repo: SystemRepository,
) {
    suspend operator fun invoke(): CpuSnapshot = repo.getCpu()
}
