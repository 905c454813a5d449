/*
 * Declares the device system data source. Battery, RAM and storage are plain calls. CPU, network
 * speed and system health suspend, so only those three need a coroutine.
 */
package com.quarora.app.domain.repository

import com.quarora.app.domain.model.BatterySnapshot
import com.quarora.app.domain.model.CpuSnapshot
import com.quarora.app.domain.model.NetworkSpeedSnapshot
import com.quarora.app.domain.model.RamSnapshot
import com.quarora.app.domain.model.StorageSnapshot
import com.quarora.app.domain.model.SystemHealthSnapshot

interface SystemRepository {
    fun getBattery(): BatterySnapshot
    suspend fun getCpu(): CpuSnapshot
    suspend fun getNetworkSpeed(): NetworkSpeedSnapshot
    fun getRam(): RamSnapshot
    fun getStorage(): StorageSnapshot
    suspend fun getSystemHealth(): SystemHealthSnapshot
}
