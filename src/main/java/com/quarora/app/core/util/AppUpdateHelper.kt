/*
 * Wraps the Play Core in-app update API for a flexible update and exposes two StateFlows for a UI
 * to observe. checkForUpdate queries update info and raises updateAvailable unless the prompt was
 * dismissed within the cooldown, or raises readyToInstall when a download has already finished.
 * startUpdate and resumeStalledUpdateIfNeeded query again and launch the flexible flow through a
 * caller-supplied launcher. The listener registered at construction raises readyToInstall once a
 * download completes, after which completeUpdate can install it. destroy must be called to
 * unregister that listener, and recordDismissal persists the timestamp that drives the cooldown.
 */
package com.quarora.app.core.util

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallException
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AppUpdateHelper(context: Context) {

    /**
     * Shared by every method, including the listener registration in init and its removal in
     * destroy.
     */
    private val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(context)
    /**
     * Only the dismissal timestamp is stored here, written by recordDismissal and read by
     * checkForUpdate.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences("crystal_widget_prefs", Context.MODE_PRIVATE)

    /**
     * Both flows start false and no code in this class sets them back to false, so once raised
     * they stay raised for this instance.
     */
    private val _updateAvailable = MutableStateFlow(false)
    val updateAvailable: StateFlow<Boolean> = _updateAvailable.asStateFlow()

    private val _readyToInstall = MutableStateFlow(false)
    val readyToInstall: StateFlow<Boolean> = _readyToInstall.asStateFlow()

    /**
     * Ignores every install status except DOWNLOADED, so progress and failure states change
     * nothing here.
     */
    private val installStateListener = InstallStateUpdatedListener { state ->
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            _readyToInstall.value = true
        }
    }

    init {
        appUpdateManager.registerListener(installStateListener)
    }

    /**
     * Returns at once; the outcome arrives later through the flows, or only in the log on failure.
     */
    fun checkForUpdate() {
        appUpdateManager.appUpdateInfo
            .addOnSuccessListener { info ->
                Log.d(TAG, "checkForUpdate: availability=${availabilityLabel(info.updateAvailability())} " +
                        "flexibleAllowed=${info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)} " +
                        "installStatus=${info.installStatus()} " +
                        "availableVersionCode=${info.availableVersionCode()}")
                // With the default of 0 the elapsed time is far beyond the cooldown, so a
                // never-dismissed prompt is never suppressed.
                val lastDismissed = prefs.getLong("update_popup_last_dismissed_at", 0L)
                // For example, a dismissal one day earlier leaves 86,400,000 ms elapsed, below
                // 172,800,000, so inCooldown is true and the prompt stays hidden.
                val inCooldown = System.currentTimeMillis() - lastDismissed < COOLDOWN_MILLIS
                if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                    info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) &&
                    !inCooldown
                ) {
                    _updateAvailable.value = true
                } else if (info.installStatus() == InstallStatus.DOWNLOADED) {
                    // Also reached while the popup cooldown is active.
                    _readyToInstall.value = true
                }
            }
            .addOnFailureListener { exception ->
                logAppUpdateInfoFailure("checkForUpdate", exception)
            }
    }

    /**
     * Fetches fresh info instead of reusing checkForUpdate's result, and does nothing if a
     * flexible update is no longer offered.
     */
    fun startUpdate(launcher: ActivityResultLauncher<IntentSenderRequest>) {
        appUpdateManager.appUpdateInfo
            .addOnSuccessListener { info ->
                Log.d(TAG, "startUpdate: availability=${availabilityLabel(info.updateAvailability())} " +
                        "flexibleAllowed=${info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)}")
                if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                    info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
                ) {
                    // The user's answer goes to the launcher's callback, while download progress
                    // reaches installStateListener.
                    appUpdateManager.startUpdateFlowForResult(
                        info,
                        launcher,
                        AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE).build()
                    )
                }
            }
            .addOnFailureListener { exception ->
                logAppUpdateInfoFailure("startUpdate", exception)
            }
    }

    fun resumeStalledUpdateIfNeeded(launcher: ActivityResultLauncher<IntentSenderRequest>) {
        appUpdateManager.appUpdateInfo
            .addOnSuccessListener { info ->
                Log.d(TAG, "resumeStalledUpdateIfNeeded: availability=${availabilityLabel(info.updateAvailability())} " +
                        "installStatus=${info.installStatus()}")
                // This availability marks an update flow the app already started, so the same
                // flexible flow is launched again to resume it.
                if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    appUpdateManager.startUpdateFlowForResult(
                        info,
                        launcher,
                        AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE).build()
                    )
                } else if (info.installStatus() == InstallStatus.DOWNLOADED) {
                    _readyToInstall.value = true
                }
            }
            .addOnFailureListener { exception ->
                logAppUpdateInfoFailure("resumeStalledUpdateIfNeeded", exception)
            }
    }

    /**
     * Meant for use after readyToInstall turns true, when a downloaded update exists to install.
     */
    fun completeUpdate() {
        appUpdateManager.completeUpdate()
    }

    /**
     * After this call readyToInstall changes only through the query methods, not through download
     * events.
     */
    fun destroy() {
        appUpdateManager.unregisterListener(installStateListener)
    }

    fun recordDismissal() {
        // apply writes asynchronously; the stored time opens the cooldown window checked in
        // checkForUpdate.
        prefs.edit().putLong("update_popup_last_dismissed_at", System.currentTimeMillis()).apply()
    }

    private companion object {
        const val TAG = "AppUpdateHelper"

        /**
         * Two days, which is 172,800,000 ms.
         */
        val COOLDOWN_MILLIS = TimeUnit.DAYS.toMillis(2)

        // Play Core install error codes that are logged at debug level and skipped instead of reported as errors.
        val NON_ACTIONABLE_UPDATE_CODES = setOf(-3, -6, -9, -10)

        /**
         * context here is only a label for the log message, not an Android Context.
         */
        fun logAppUpdateInfoFailure(context: String, exception: Exception) {
            if (exception is InstallException && exception.errorCode in NON_ACTIONABLE_UPDATE_CODES) {
                Log.d(TAG, "$context: appUpdateInfo unavailable (errorCode=${exception.errorCode}), skipping update check")
            } else {
                Log.e(TAG, "$context: appUpdateInfo failed", exception)
            }
        }

        /**
         * Turns availability codes into names for log output; an unexpected value is shown with
         * its raw number.
         */
        fun availabilityLabel(value: Int): String = when (value) {
            UpdateAvailability.UNKNOWN -> "UNKNOWN"
            UpdateAvailability.UPDATE_NOT_AVAILABLE -> "UPDATE_NOT_AVAILABLE"
            UpdateAvailability.UPDATE_AVAILABLE -> "UPDATE_AVAILABLE"
            UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS -> "DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS"
            else -> "UNRECOGNIZED($value)"
        }
    }
}
