/*
 * Invoking this returns the repository's storage snapshot unchanged, with no suspension or extra
 * work.
 */
package com.quarora.app.domain.usecase

import com.quarora.app.domain.model.StorageSnapshot
import com.quarora.app.domain.repository.SystemRepository

class GetStorageSnapshotUseCase(
    private val repo: SystemRepository,
) {
    operator fun invoke(): StorageSnapshot = repo.getStorage()
}
