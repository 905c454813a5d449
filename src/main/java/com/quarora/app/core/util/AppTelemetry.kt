/*
 * Tracks per-install usage in SharedPreferences and, when the collection policy allows it, merges
 * a snapshot into the Firestore document users/<deviceId>. logSession first makes sure a random id
 * and an install timestamp exist. It then bumps the open counter if a new open passes a 30-second
 * debounce, and only after that checks the policy and a 3-second in-memory write debounce. Local
 * counting therefore still happens when remote writes are off. It then gathers placed-widget
 * counts, favorite counts, device fields and a dismissal time. The write is not awaited, and its
 * outcome is only logged.
 */
package com.quarora.app.core.util

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.util.Log

import com.quarora.app.presentation.main.WidgetInfo
import com.quarora.app.presentation.main.widgetCatalog
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions

import java.util.Date
import java.util.Locale
import java.util.UUID
import java.text.SimpleDateFormat

object AppTelemetry {

    private const val TAG = "AppTelemetry"
    private const val PREFS_NAME = "telemetry_prefs"
    private const val KEY_DEVICE_ID = "telemetry_device_id"
    private const val KEY_INSTALL_DATE = "telemetry_install_date"
    private const val KEY_OPEN_COUNT = "telemetry_open_count"
    private const val KEY_LAST_OPEN_TIME_MILLIS = "telemetry_last_open_time_millis"
    private const val OPEN_DEBOUNCE_MS = 30_000L
    private const val WRITE_DEBOUNCE_MS = 3_000L

    /**
     * Kept only in memory, so it starts at 0 in each process and the first write after launch is
     * never debounced.
     */
    @Volatile
    private var lastWriteMillis: Long = 0L

    fun logSession(context: Context, isNewOpen: Boolean = false) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

        // Created once and reused on later calls. It is also the Firestore document key, so
        // clearing app data starts a new document.
        var deviceId = prefs.getString(KEY_DEVICE_ID, null)
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString()
            prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply()
        }

        var installDate = prefs.getString(KEY_INSTALL_DATE, null)
        if (installDate == null) {
            // ISO-8601 with milliseconds and offset. Locale.US keeps the digits ASCII on any
            // device locale. The value is written only once.
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US)
            installDate = sdf.format(Date())
            prefs.edit().putString(KEY_INSTALL_DATE, installDate).apply()
        }

        val now = System.currentTimeMillis()
        // Read even when isNewOpen is false, so every write carries the current total.
        var openCount = prefs.getInt(KEY_OPEN_COUNT, 0)
        
        if (isNewOpen) {
            val lastOpenTime = prefs.getLong(KEY_LAST_OPEN_TIME_MILLIS, 0L)
            // If the last open was at 10,000 ms, a call at 35,000 ms is suppressed (25,000 ≤
            // 30,000) but one at 41,000 ms counts. A stored 0 means no open was recorded yet.
            if (now - lastOpenTime > OPEN_DEBOUNCE_MS) {
                openCount += 1
                prefs.edit()
                    .putInt(KEY_OPEN_COUNT, openCount)
                    .putLong(KEY_LAST_OPEN_TIME_MILLIS, now)
                    .apply()
                Log.d(TAG, "Incremented openCount to $openCount (isNewOpen=$isNewOpen)")
            } else {
                val ms = now - lastOpenTime
                Log.d(TAG, "Suppressed openCount increment: debounced (${ms}ms <= ${OPEN_DEBOUNCE_MS}ms, current openCount=$openCount)")
            }
        }

        val isEnabled = FirebaseCollectionPolicy.isEnabled()
        if (!isEnabled) {
            Log.d(TAG, "Firebase telemetry is disabled in debug builds (openCount=$openCount).")
            return
        }

        // New opens bypass this check but still reset lastWriteMillis. After a write at 100,000
        // ms, a call at 102,500 ms is skipped and one at 103,000 ms proceeds.
        if (!isNewOpen && now - lastWriteMillis < WRITE_DEBOUNCE_MS) {
            val ms = now - lastWriteMillis
            Log.d(TAG, "Skipping duplicate telemetry write: debounced (${ms}ms since last write)")
            return
        }
        lastWriteMillis = now

        val activeMap = mutableMapOf<String, Int>()
        var totalActive = 0
        // Catalog entries with no placed instances are left out rather than stored as zero. If an
        // exception occurs, the counts gathered so far are still sent.
        try {
            val manager = AppWidgetManager.getInstance(context)
            for (info in widgetCatalog) {
                val ids = manager.getAppWidgetIds(ComponentName(context, info.receiverClass))
                if (ids.isNotEmpty()) {
                    activeMap[info.name] = ids.size
                    totalActive += ids.size
                }
            }
        } catch (e: Exception) { /* ignore */ }

        val favoritesByCategory = mutableMapOf<String, Int>()
        var favoritesCount = 0
        try {
            val favorites = FavoritesLookup.getFavoritedWidgets(context)
            favoritesCount = favorites.size
            for (fav in favorites) {
                // Counts favorites per category, keyed by the category's name.
                val catName = fav.category.name
                favoritesByCategory[catName] = (favoritesByCategory[catName] ?: 0) + 1
            }
        } catch (e: Exception) { /* ignore */ }

        val brand = Build.BRAND ?: "unknown"
        val manufacturer = Build.MANUFACTURER ?: "unknown"
        val model = Build.MODEL ?: "unknown"
        // Avoids repeating the manufacturer: with manufacturer "Acme", model "Acme X1" stays "Acme
        // X1" and model "X1" becomes "Acme X1".
        val deviceName = if (model.startsWith(manufacturer, ignoreCase = true)) model else "$manufacturer $model"
        val osVersion = Build.VERSION.RELEASE ?: "unknown"
        val sdkVersion = Build.VERSION.SDK_INT
        // Produces "language_country", for example "en_US". A locale without a country yields a
        // trailing underscore, as in "en_".
        val locale = "${Locale.getDefault().language ?: "en"}_${Locale.getDefault().country ?: "US"}"

        val prefsFile = context.getSharedPreferences("crystal_widget_prefs", Context.MODE_PRIVATE)
        // 0 means no stored dismissal and becomes null in the data map.
        val dismissedTime = prefsFile.getLong("update_popup_last_dismissed_at", 0L)

        // With merge, only these fields are overwritten. A null dismissal still replaces any
        // stored value with null. lastOpenTime is stamped on every write, not only on new opens.
        val data = hashMapOf<String, Any?>(
            "deviceId" to deviceId,
            "installDate" to installDate,
            "deviceName" to deviceName,
            "deviceBrand" to brand,
            "osVersion" to osVersion,
            "sdkVersion" to sdkVersion,
            "appVersionName" to "1.1",
            "appVersionCode" to 3,
            "locale" to locale,
            "openCount" to openCount,
            "lastOpenTime" to com.google.firebase.Timestamp.now(),
            "favoritesCount" to favoritesCount,
            "favoritesByCategory" to favoritesByCategory,
            "activeWidgets" to activeMap,
            "totalActiveWidgets" to totalActive,
            "updatePopupLastDismissedAt" to if (dismissedTime > 0L) com.google.firebase.Timestamp(java.util.Date(dismissedTime)) else null
        )

        // The catch covers only synchronous throws, such as Firebase not being initialised.
        // Asynchronous failures reach the failure listener.
        try {
            FirebaseFirestore.getInstance()
                .collection("users")
                .document(deviceId!!)
                .set(data, SetOptions.merge())
                .addOnSuccessListener {
                    Log.d(TAG, "telemetry write succeeded for $deviceId")
                }
                .addOnFailureListener { exception ->
                    Log.e(TAG, "telemetry write failed for $deviceId", exception)
                }
        } catch (e: Exception) {
            Log.e(TAG, "telemetry write threw before dispatch for $deviceId", e)
        }
    }
}
