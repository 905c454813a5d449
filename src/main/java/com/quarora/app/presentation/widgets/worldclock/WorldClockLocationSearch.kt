package com.quarora.app.presentation.widgets.worldclock

import android.content.Context
import java.time.ZoneId
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The cities a search matches, from what the device knows (no server): the app's own list first,
 * then every region time zone named by the city in its id ("America/Argentina/Buenos_Aires" gives
 * "Buenos Aires"). A query matches, ignoring case, the city, the zone id or the zone's country
 * ("Japan" finds Tokyo). A blank query gives the app's list.
 */
suspend fun searchLocations(context: Context, query: String): List<WorldClockLocation> = withContext(Dispatchers.Default) {
    val q = query.trim()
    if (q.isEmpty()) return@withContext WorldClockLocationPrefs.locations
    // Ids without a '/' (such as "UTC"), and the Etc/ and SystemV/ entries, name no city, so they
    // are dropped. Sorting puts the zone matches in id order.
    val zones = ZoneId.getAvailableZoneIds()
        .filter { it.contains('/') && !it.startsWith("Etc/") && !it.startsWith("SystemV/") }
        .sorted()
        .map { WorldClockLocation(it.substringAfterLast('/').replace('_', ' '), it) }
    (WorldClockLocationPrefs.locations + zones).distinct().filter { location ->
        location.city.contains(q, ignoreCase = true) ||
            location.zoneId.contains(q, ignoreCase = true) ||
            countryOf(location.zoneId).contains(q, ignoreCase = true)
    }
}

/** The country of a zone in the device's language ("Asia/Tokyo" gives "Japan"), or "" if none. */
private fun countryOf(zoneId: String): String {
    // getRegion throws on an id it does not know, and that reads as no country. "001" is the world
    // region, which is used for zones that belong to no country.
    val region = runCatching { android.icu.util.TimeZone.getRegion(zoneId) }.getOrNull() ?: return ""
    return if (region == "001") "" else Locale("", region).displayCountry
}
