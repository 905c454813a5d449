/*
 * Bundles battery, RAM, CPU and storage readings with one integer overall score.
 */
package com.quarora.app.domain.model

data class SystemHealthSnapshot(
    val battery: BatterySnapshot,
    val ram: RamSnapshot,
    val cpu: CpuSnapshot,
    val storage: StorageSnapshot,
    val overallScore: Int
)
