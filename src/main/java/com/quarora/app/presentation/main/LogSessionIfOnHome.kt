/*
 * Records a telemetry session on the IO dispatcher, but only while the activity is showing the
 * home screen.
 */
package com.quarora.app.presentation.main

import com.quarora.app.core.util.AppTelemetry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MainActivity.logSessionIfOnHome(isNewOpen: Boolean = false) {
    if (currentScreen is AppScreen.Home) withContext(Dispatchers.IO) { AppTelemetry.logSession(this@logSessionIfOnHome, isNewOpen = isNewOpen) }
}
