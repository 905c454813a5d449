/*
 * Stores the four cities chosen for each widget instance in a private SharedPreferences file and
 * turns them into a WorldClockSnapshot of formatted local times. Each city is written as
 * "city~zone", and the pairs are joined by '|'. A choice saved before the widget has an ID goes
 * under a "pending_" key named after the receiver class. consumePending or snapshot later moves
 * that value to the widget's own "widget_" key and deletes the pending one. Reads fall back to the
 * first four locations when the stored data is missing or invalid.
 */
package com.quarora.app.presentation.widgets.worldclock

import android.content.Context
import com.quarora.app.domain.model.WorldClockEntry
import com.quarora.app.domain.model.WorldClockSnapshot
import java.time.ZoneId
import java.time.ZonedDateTime
import kotlin.math.abs

object WorldClockLocationPrefs {
    private const val PREFS = "world_clock_widget_locations"
    /**
     * makeSnapshot passes every zone string to ZoneId.of, which throws on an unknown ID, so
     * entries here must use valid zone IDs. Several cities share Asia/Kolkata.
     */
    val locations = listOf(
        WorldClockLocation("New York", "America/New_York"), WorldClockLocation("London", "Europe/London"),
        WorldClockLocation("Tokyo", "Asia/Tokyo"), WorldClockLocation("Sydney", "Australia/Sydney"),
        WorldClockLocation("Dubai", "Asia/Dubai"), WorldClockLocation("New Delhi", "Asia/Kolkata"),
        WorldClockLocation("Mumbai", "Asia/Kolkata"), WorldClockLocation("Ahmedabad", "Asia/Kolkata"),
        WorldClockLocation("Singapore", "Asia/Singapore"), WorldClockLocation("Paris", "Europe/Paris"),
        WorldClockLocation("Los Angeles", "America/Los_Angeles"), WorldClockLocation("Toronto", "America/Toronto")
    )
    /**
     * New York, London, Tokyo and Sydney are returned whenever the stored text does not parse into
     * exactly four pairs.
     */
    val defaults = locations.take(4)
    fun load(context: Context, appWidgetId: Int): List<WorldClockLocation> {
        val encoded = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("widget_$appWidgetId", null)
        return parse(encoded)
    }
    /**
     * Only the first four locations are written. A list shorter than four is still written, but
     * parse reads it back as defaults. commit writes synchronously and returns whether the write
     * succeeded.
     */
    fun save(context: Context, appWidgetId: Int, value: List<WorldClockLocation>): Boolean = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("widget_$appWidgetId", value.take(4).joinToString("|") { "${it.city}~${it.zoneId}" }).commit()
    fun savePending(context: Context, receiverName: String, value: List<WorldClockLocation>): Boolean = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("pending_$receiverName", value.take(4).joinToString("|") { "${it.city}~${it.zoneId}" }).commit()

    /**
     * Returns false and changes nothing when no value is pending. Otherwise the move is written
     * asynchronously through apply.
     */
    fun consumePending(context: Context, appWidgetId: Int, receiverName: String): Boolean {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val key = "pending_$receiverName"
        val pending = prefs.getString(key, null) ?: return false
        prefs.edit().putString("widget_$appWidgetId", pending).remove(key).apply()
        return true
    }
    fun snapshot(context: Context, appWidgetId: Int, receiverName: String): WorldClockSnapshot {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val widgetKey = "widget_$appWidgetId"
        val pendingKey = "pending_$receiverName"
        // The widget's own key wins. The pending value is read and moved only when this instance
        // has nothing saved yet.
        var encoded = prefs.getString(widgetKey, null)
        if (encoded == null) {
            encoded = prefs.getString(pendingKey, null)
            if (encoded != null) prefs.edit().putString(widgetKey, encoded).remove(pendingKey).apply()
        }
        return makeSnapshot(parse(encoded))
    }
    /**
     * A part without '~' is dropped, and limit 2 keeps any later '~' inside the zone part. For
     * example, "A~x|B" yields only one pair, so defaults are returned; null input also gives
     * defaults.
     */
    private fun parse(encoded: String?): List<WorldClockLocation> {
        val parsed = encoded?.split('|')?.mapNotNull { part ->
            val fields = part.split('~', limit = 2)
            if (fields.size == 2) fields[0] to fields[1] else null
        }
        return if (parsed?.size == 4) parsed.map { WorldClockLocation(it.first, it.second) } else defaults
    }
    internal fun makeSnapshot(value: List<WorldClockLocation>, now: ZonedDateTime = ZonedDateTime.now()): WorldClockSnapshot {
        val entries = value.map { location ->
            val zone = ZoneId.of(location.zoneId)
            val zoned = now.withZoneSameInstant(zone)
            // Midnight and noon both give 0 here and are shown as 12. For example, 00:30 becomes
            // "12:30 AM" and 13:05 becomes "1:05 PM".
            val hour12 = zoned.hour % 12
            // The offset is taken at the same instant as the displayed time, so a daylight-saving
            // shift is already included.
            val offsetSeconds = zone.rules.getOffset(now.toInstant()).totalSeconds
            val hours = offsetSeconds / 3600
            // Integer division truncates toward zero. For example, -34200 seconds gives hours -9
            // and minutes abs(-30) = 30, formatted "UTC-9:30"; 19800 gives "UTC+5:30".
            val minutes = abs((offsetSeconds % 3600) / 60)
            val offset = if (minutes == 0) "UTC%+d".format(hours) else "UTC%+d:%02d".format(hours, minutes)
            // The fifth argument is true for hours 6 through 19 inclusive, so 19:59 counts and
            // 20:00 does not. The 24-hour text is zero-padded, as in "07:05".
            WorldClockEntry(location.city, location.zoneId, "%d:%02d %s".format(if (hour12 == 0) 12 else hour12, zoned.minute, if (zoned.hour < 12) "AM" else "PM"), "%02d:%02d".format(zoned.hour, zoned.minute), zoned.hour in 6..19, offset)
        }
        return WorldClockSnapshot(entries)
    }
}
