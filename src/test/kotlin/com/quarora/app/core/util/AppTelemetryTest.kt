/*
 * Checks that logSession for a new open stores a device id in telemetry_prefs and writes a users
 * document under that id. The document must hold the id, an openCount of 1 and the SDK level.
 */
package com.quarora.app.core.util

import android.content.Context
import com.google.firebase.firestore.FirebaseFirestore
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppTelemetryTest {

    @Test
    fun aNewOpenIsCountedAndWrittenToTheDevicesUserDocument() {
        val app = RuntimeEnvironment.getApplication()
        AppTelemetry.logSession(app, isNewOpen = true)

        val deviceId = app.getSharedPreferences("telemetry_prefs", Context.MODE_PRIVATE).getString("telemetry_device_id", null)
        // The document's file is read back and parsed as JSON to check the fields that were
        // written.
        val doc = JSONObject(FirebaseFirestore.getInstance().collection("users").document(deviceId!!).file.readText())
        assertEquals(deviceId, doc.getString("deviceId"))
        assertEquals(1, doc.getInt("openCount"))
        assertEquals(android.os.Build.VERSION.SDK_INT, doc.getInt("sdkVersion"))
    }
}
