package com.quarora.app.presentation.widgets.compass.util

import android.content.Context
import android.content.SharedPreferences

/**
 * Helper for tracking whether the compass has been calibrated.
 */
object CompassCalibrationHelper {

    private const val PREFS = "cgw_compass_calibration"
    private const val KEY_IS_CALIBRATED = "is_calibrated"
    private const val KEY_LAST_CALIBRATION_TIME = "last_calibration_time"

    private fun getPrefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** Check if the compass has been calibrated. */
    fun isCalibrated(context: Context): Boolean {
        // Returns false until markCalibrated has been called at least once for this app's data.
        return getPrefs(context).getBoolean(KEY_IS_CALIBRATED, false)
    }

    /** Mark the compass as calibrated. */
    fun markCalibrated(context: Context) {
        // apply() writes asynchronously, so an immediate read in another process may not see the
        // change yet. The timestamp is written alongside the flag in the same edit.
        getPrefs(context).edit()
            .putBoolean(KEY_IS_CALIBRATED, true)
            .putLong(KEY_LAST_CALIBRATION_TIME, System.currentTimeMillis())
            .apply()
    }
}
