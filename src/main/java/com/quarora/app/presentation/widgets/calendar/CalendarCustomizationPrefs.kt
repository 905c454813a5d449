/*
 * Persists CalendarCustomization in one private SharedPreferences file under three key families:
 * per-widget keys suffixed with the appWidgetId, "pending_" keys holding one config waiting for
 * the next widget to claim it, and "last_" keys, either global or suffixed with a receiver name,
 * recording the latest choice. Every writer puts all seven fields in a single editor and calls
 * apply(), which updates the in-memory prefs at once and writes to disk later. Readers use the
 * data-class defaults for any missing key, and the nullable readers test only the accent-color key
 * to decide whether a set exists.
 */
package com.quarora.app.presentation.widgets.calendar

import android.content.Context

object CalendarCustomizationPrefs {
    private const val PREFS_NAME = "calendar_widget_customizations"

    /**
     * Never returns null: for an id with nothing saved, for example 42, each getter falls back to
     * its default, giving sizePercent 100 and showYear false, a value equal to DEFAULT.
     */
    fun load(context: Context, appWidgetId: Int): CalendarCustomization {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return CalendarCustomization(
            accentColorArgb = prefs.getInt("accent_color_$appWidgetId", 0xFFFFFFFF.toInt()),
            backgroundEnabled = prefs.getBoolean("bg_enabled_$appWidgetId", true),
            backgroundStyle = prefs.getInt("bg_style_$appWidgetId", 0),
            sizePercent = prefs.getInt("size_percent_$appWidgetId", 100),
            showDate = prefs.getBoolean("show_date_$appWidgetId", true),
            dateFormat = prefs.getInt("date_format_$appWidgetId", 0),
            showYear = prefs.getBoolean("show_year_$appWidgetId", false)
        )
    }

    /**
     * Keys end in the id, so widget 7's size is stored as "size_percent_7".
     */
    fun save(context: Context, appWidgetId: Int, config: CalendarCustomization) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putInt("accent_color_$appWidgetId", config.accentColorArgb)
            .putBoolean("bg_enabled_$appWidgetId", config.backgroundEnabled)
            .putInt("bg_style_$appWidgetId", config.backgroundStyle)
            .putInt("size_percent_$appWidgetId", config.sizePercent)
            .putBoolean("show_date_$appWidgetId", config.showDate)
            .putInt("date_format_$appWidgetId", config.dateFormat)
            .putBoolean("show_year_$appWidgetId", config.showYear)
            .apply()
    }

    /**
     * Overwrites the single global "last" set and leaves the receiver-specific sets untouched.
     */
    fun saveLast(context: Context, config: CalendarCustomization) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putInt("last_accent_color", config.accentColorArgb)
            .putBoolean("last_bg_enabled", config.backgroundEnabled)
            .putInt("last_bg_style", config.backgroundStyle)
            .putInt("last_size_percent", config.sizePercent)
            .putBoolean("last_show_date", config.showDate)
            .putInt("last_date_format", config.dateFormat)
            .putBoolean("last_show_year", config.showYear)
            .apply()
    }

    /**
     * There is one pending slot, so a second call before any consumePending replaces the first
     * config.
     */
    fun savePending(context: Context, config: CalendarCustomization) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putInt("pending_accent_color", config.accentColorArgb)
            .putBoolean("pending_bg_enabled", config.backgroundEnabled)
            .putInt("pending_bg_style", config.backgroundStyle)
            .putInt("pending_size_percent", config.sizePercent)
            .putBoolean("pending_show_date", config.showDate)
            .putInt("pending_date_format", config.dateFormat)
            .putBoolean("pending_show_year", config.showYear)
            .apply()
    }

    fun consumePending(context: Context): CalendarCustomization? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Only the accent key is checked; savePending always writes all seven keys together, so
        // its presence marks a full set.
        if (!prefs.contains("pending_accent_color")) return null
        val config = CalendarCustomization(
            accentColorArgb = prefs.getInt("pending_accent_color", 0xFFFFFFFF.toInt()),
            backgroundEnabled = prefs.getBoolean("pending_bg_enabled", true),
            backgroundStyle = prefs.getInt("pending_bg_style", 0),
            sizePercent = prefs.getInt("pending_size_percent", 100),
            showDate = prefs.getBoolean("pending_show_date", true),
            dateFormat = prefs.getInt("pending_date_format", 0),
            showYear = prefs.getBoolean("pending_show_year", false)
        )
        // Removing the keys right after reading makes the pending config one-shot, and because
        // apply() updates memory at once, an immediate second call returns null.
        prefs.edit()
            .remove("pending_accent_color")
            .remove("pending_bg_enabled")
            .remove("pending_bg_style")
            .remove("pending_size_percent")
            .remove("pending_show_date")
            .remove("pending_date_format")
            .remove("pending_show_year")
            .apply()
        return config
    }

    fun loadLast(context: Context): CalendarCustomization? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Returns null instead of defaults so callers can tell "never chosen" apart from a saved
        // config that equals DEFAULT.
        if (!prefs.contains("last_accent_color")) return null
        return CalendarCustomization(
            accentColorArgb = prefs.getInt("last_accent_color", 0xFFFFFFFF.toInt()),
            backgroundEnabled = prefs.getBoolean("last_bg_enabled", true),
            backgroundStyle = prefs.getInt("last_bg_style", 0),
            sizePercent = prefs.getInt("last_size_percent", 100),
            showDate = prefs.getBoolean("last_show_date", true),
            dateFormat = prefs.getInt("last_date_format", 0),
            showYear = prefs.getBoolean("last_show_year", false)
        )
    }

    /**
     * Besides writing the receiver-specific set, this removes the global "last_accent_color" key.
     * After that, the no-argument loadLast returns null even though the other global "last_" keys
     * remain.
     */
    fun saveLast(context: Context, receiverName: String, config: CalendarCustomization) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putInt("last_accent_color_$receiverName", config.accentColorArgb)
            .putBoolean("last_bg_enabled_$receiverName", config.backgroundEnabled)
            .putInt("last_bg_style_$receiverName", config.backgroundStyle)
            .putInt("last_size_percent_$receiverName", config.sizePercent)
            .putBoolean("last_show_date_$receiverName", config.showDate)
            .putInt("last_date_format_$receiverName", config.dateFormat)
            .putBoolean("last_show_year_$receiverName", config.showYear)
            .remove("last_accent_color")
            .apply()
    }

    fun loadLast(context: Context, receiverName: String): CalendarCustomization? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Only this receiver's accent key decides whether its own set is used.
        if (!prefs.contains("last_accent_color_$receiverName")) {
            // Fall back to the global "last_accent_color" entry if this receiver hasn't been configured yet
            return loadLast(context)
        }
        // Same field defaults as load, so a partly written receiver set still yields a complete
        // config.
        return CalendarCustomization(
            accentColorArgb = prefs.getInt("last_accent_color_$receiverName", 0xFFFFFFFF.toInt()),
            backgroundEnabled = prefs.getBoolean("last_bg_enabled_$receiverName", true),
            backgroundStyle = prefs.getInt("last_bg_style_$receiverName", 0),
            sizePercent = prefs.getInt("last_size_percent_$receiverName", 100),
            showDate = prefs.getBoolean("last_show_date_$receiverName", true),
            dateFormat = prefs.getInt("last_date_format_$receiverName", 0),
            showYear = prefs.getBoolean("last_show_year_$receiverName", false)
        )
    }
}
