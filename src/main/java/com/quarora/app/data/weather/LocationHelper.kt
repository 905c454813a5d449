/*
 * Resolves coordinates through a fallback chain: first the last known fix from the network, GPS,
 * then passive providers; then one fresh network update delivered on the main looper; then
 * coordinates saved in shared preferences. Each live fix is cached there before it is returned,
 * and permission errors are swallowed, so the result is null rather than an exception when every
 * source fails.
 */
package com.quarora.app.data.weather

import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

object LocationHelper {

    /**
     * Coordinates are stored as Float, so the cached values lose precision compared with the
     * Double fix they came from.
     */
    private fun cache(prefs: SharedPreferences, lat: Double, lon: Double) {
        prefs.edit()
            .putFloat("cached_weather_lat", lat.toFloat())
            .putFloat("cached_weather_lon", lon.toFloat())
            .apply()
    }

    private suspend fun requestSingleUpdate(
        context: Context, lm: LocationManager
    ): Location? = withTimeoutOrNull(10_000L) {
        suspendCancellableCoroutine { cont ->
            val listener = object : LocationListener {
                override fun onLocationChanged(loc: Location) {
                    // Unregisters on the first fix so only one update is delivered; the isActive
                    // check avoids resuming a continuation already cancelled by the timeout.
                    lm.removeUpdates(this)
                    if (cont.isActive) cont.resume(loc)
                }
                @Deprecated("Deprecated in Java")
                override fun onProviderDisabled(p: String) {}
                @Deprecated("Deprecated in Java")
                override fun onProviderEnabled(p: String) {}
            }
            try {
                lm.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, 0L, 0f, listener, Looper.getMainLooper()
                )
                cont.invokeOnCancellation { lm.removeUpdates(listener) }
            } catch (e: SecurityException) {
                cont.resume(null)
            }
        }
    }

    suspend fun getLocation(context: Context): Pair<Double, Double>? {
        val prefs = context.getSharedPreferences("crystal_widget_prefs", Context.MODE_PRIVATE)
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        var last: Location? = null
        try {
            last = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                ?: lm.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                ?: lm.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
        } catch (e: SecurityException) {}

        // A last-known fix is used without any age check and takes priority over requesting a
        // fresh one.
        if (last != null) {
            cache(prefs, last.latitude, last.longitude)
            return last.latitude to last.longitude
        }

        val fresh = requestSingleUpdate(context, lm)
        if (fresh != null) {
            cache(prefs, fresh.latitude, fresh.longitude)
            return fresh.latitude to fresh.longitude
        }

        // Fall back to the last cached coordinates; Float.MIN_VALUE marks "never cached"
        val cLat = prefs.getFloat("cached_weather_lat", Float.MIN_VALUE)
        val cLon = prefs.getFloat("cached_weather_lon", Float.MIN_VALUE)
        if (cLat != Float.MIN_VALUE && cLon != Float.MIN_VALUE) {
            return cLat.toDouble() to cLon.toDouble()
        }

        return null
    }
}
