/*
 * Invoking this returns the repository's RAM snapshot unchanged, with no suspension or extra work.
 */
package com.quarora.app.domain.usecase

import com.quarora.app.domain.model.RamSnapshot
import com.quarora.app.domain.repository.SystemRepository

class GetRamSnapshotUseCase(
    private val repo: SystemRepository,
) {
    operator fun invoke(): RamSnapshot = repo.getRam()
}
