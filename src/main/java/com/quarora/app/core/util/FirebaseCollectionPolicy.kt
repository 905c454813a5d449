package com.quarora.app.core.util

import com.quarora.app.BuildConfig

/** Crashlytics, Analytics and telemetry collect only in release builds, never in debug builds. */
object FirebaseCollectionPolicy {
    /**
     * BuildConfig.DEBUG is a compile-time constant, so the answer is fixed for each build variant.
     */
    fun isEnabled(): Boolean = !BuildConfig.DEBUG
}
