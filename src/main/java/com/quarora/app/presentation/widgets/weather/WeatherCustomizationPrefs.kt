/*
 * Stores weather widget customizations in one private SharedPreferences file under three key
 * families: per widget id, per design as the last choice made, and one shared pending slot. Each
 * family holds the same five fields, and each loader rebuilds a WeatherCustomization from them
 * with the same defaults. savePending fills the pending slot and consumePending empties it, so
 * each pending config is read once.
 */
package com.quarora.app.presentation.widgets.weather

import android.content.Context
import android.graphics.Color

object WeatherCustomizationPrefs {
    private const val PREFS_NAME = "crystal_widget_prefs"

    /**
     * Per-widget keys embed the id, so id 42 with temp_unit gives weather_42_temp_unit. The other
     * two families insert last_ or pending_, which keeps them apart for the field names used here.
     */
    private fun key(appWidgetId: Int, field: String): String =
        "weather_${appWidgetId}_$field"

    private fun lastKey(design: Int, field: String): String =
        "weather_${design}_last_$field"

    private fun pendingKey(field: String): String =
        "weather_pending_$field"

    /**
     * Returns null when the design has no stored accent_color, which saveLast always writes. This
     * lets callers tell "never chosen" from a choice that equals the defaults.
     */
    fun loadLast(context: Context, designNum: Int): WeatherCustomization? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        if (!prefs.contains(lastKey(designNum, "accent_color"))) return null
        return WeatherCustomization(
            accentColorArgb = prefs.getInt(lastKey(designNum, "accent_color"), Color.WHITE),
            backgroundEnabled = prefs.getBoolean(lastKey(designNum, "background_enabled"), true),
            backgroundStyle = prefs.getInt(lastKey(designNum, "background_style"), 0),
            tempUnit = prefs.getInt(lastKey(designNum, "temp_unit"), 0),
            sizePercent = prefs.getInt(lastKey(designNum, "size_percent"), 100)
        )
    }

    /**
     * commit() writes synchronously, so the values are stored before this returns. All widgets
     * share this one slot, so a second call overwrites the first.
     */
    fun savePending(context: Context, config: WeatherCustomization) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit()
            .putInt(pendingKey("accent_color"), config.accentColorArgb)
            .putBoolean(pendingKey("background_enabled"), config.backgroundEnabled)
            .putInt(pendingKey("background_style"), config.backgroundStyle)
            .putInt(pendingKey("temp_unit"), config.tempUnit)
            .putInt(pendingKey("size_percent"), config.sizePercent)
            .commit()
    }

    /**
     * Reads the slot and then clears it, so the same pending config is never applied twice. A
     * missing accent_color means nothing is pending.
     */
    fun consumePending(context: Context, designNum: Int): WeatherCustomization? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        if (!prefs.contains(pendingKey("accent_color"))) return null
        val config = WeatherCustomization(
            accentColorArgb = prefs.getInt(pendingKey("accent_color"), Color.WHITE),
            backgroundEnabled = prefs.getBoolean(pendingKey("background_enabled"), true),
            backgroundStyle = prefs.getInt(pendingKey("background_style"), 0),
            tempUnit = prefs.getInt(pendingKey("temp_unit"), 0),
            sizePercent = prefs.getInt(pendingKey("size_percent"), 100)
        )
        // All five removals go through one editor, and commit() finishes them before the config is
        // returned.
        prefs.edit()
            .remove(pendingKey("accent_color"))
            .remove(pendingKey("background_enabled"))
            .remove(pendingKey("background_style"))
            .remove(pendingKey("temp_unit"))
            .remove(pendingKey("size_percent"))
            .commit()
        return config
    }

    /**
     * Never returns null. A widget with nothing saved gets white, background on, style 0, unit 0
     * and 100 percent, so use hasSaved to tell this apart from a stored config.
     */
    fun load(
        context: Context,
        appWidgetId: Int,
        designNum: Int
    ): WeatherCustomization {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return WeatherCustomization(
            accentColorArgb = prefs.getInt(key(appWidgetId, "accent_color"), Color.WHITE),
            backgroundEnabled = prefs.getBoolean(key(appWidgetId, "background_enabled"), true),
            backgroundStyle = prefs.getInt(key(appWidgetId, "background_style"), 0),
            tempUnit = prefs.getInt(key(appWidgetId, "temp_unit"), 0),
            sizePercent = prefs.getInt(key(appWidgetId, "size_percent"), 100)
        )
    }

    /** Only the accent_color key marks a widget as saved, as save() always writes it. */
    fun hasSaved(context: Context, appWidgetId: Int): Boolean =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).contains(key(appWidgetId, "accent_color"))

    fun save(
        context: Context,
        appWidgetId: Int,
        config: WeatherCustomization
    ) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit()
            .putInt(key(appWidgetId, "accent_color"), config.accentColorArgb)
            .putBoolean(key(appWidgetId, "background_enabled"), config.backgroundEnabled)
            .putInt(key(appWidgetId, "background_style"), config.backgroundStyle)
            .putInt(key(appWidgetId, "temp_unit"), config.tempUnit)
            .putInt(key(appWidgetId, "size_percent"), config.sizePercent)
            .commit()
    }

    /**
     * Unlike the other writers, this uses apply(): the in-memory values change at once and the
     * disk write happens afterwards.
     */
    fun saveLast(context: Context, design: Int, config: WeatherCustomization) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit()
            .putInt(lastKey(design, "accent_color"), config.accentColorArgb)
            .putBoolean(lastKey(design, "background_enabled"), config.backgroundEnabled)
            .putInt(lastKey(design, "background_style"), config.backgroundStyle)
            .putInt(lastKey(design, "temp_unit"), config.tempUnit)
            .putInt(lastKey(design, "size_percent"), config.sizePercent)
            .apply()
    }
}
