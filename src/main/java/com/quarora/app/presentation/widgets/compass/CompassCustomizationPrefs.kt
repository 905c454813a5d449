/*
 * Stores compass settings in one private SharedPreferences file under three key families: per
 * widget id, last-used per design, and a single pending slot shared by all designs. Each record is
 * four fields written and read together. The accent colour key doubles as the marker that a
 * last-used or pending record exists. Pending values are read once, because consumePending deletes
 * them after reading.
 */
package com.quarora.app.presentation.widgets.compass

import android.content.Context

object CompassCustomizationPrefs {
    private const val PREFS_NAME = "crystal_widget_prefs"

    /**
     * For widget 42 the accent key is compass_42_accent_color. Last-used keys add _last_ after the
     * number, so the two families never collide for the same number.
     */
    private fun key(appWidgetId: Int, field: String): String = "compass_${appWidgetId}_$field"
    private fun lastKey(design: Int, field: String): String = "compass_${design}_last_$field"
    /**
     * Not keyed by design or id, so a second savePending overwrites the first whatever the design.
     */
    private fun pendingKey(field: String): String = "compass_pending_$field"

    /**
     * Returns null when no pending accent colour is stored. Any other missing field falls back to
     * its default.
     */
    fun consumePending(context: Context, designNum: Int): CompassCustomization? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        if (!prefs.contains(pendingKey("accent_color"))) return null
        val config = CompassCustomization(
            accentColorArgb = prefs.getInt(pendingKey("accent_color"), CompassCustomization.DEFAULT.accentColorArgb),
            backgroundEnabled = prefs.getBoolean(pendingKey("background_enabled"), CompassCustomization.DEFAULT.backgroundEnabled),
            backgroundStyle = prefs.getInt(pendingKey("background_style"), CompassCustomization.DEFAULT.backgroundStyle),
            sizePercent = prefs.getInt(pendingKey("size_percent"), 100)
        )
        // Removing all four fields makes a repeated call return null, so each pending record is
        // handed out at most once. commit blocks until the removal reaches disk.
        prefs.edit()
            .remove(pendingKey("accent_color"))
            .remove(pendingKey("background_enabled"))
            .remove(pendingKey("background_style"))
            .remove(pendingKey("size_percent"))
            .commit()
        return config
    }

    /**
     * Never returns null: a widget with nothing stored gets the default values, field by field.
     */
    fun load(context: Context, appWidgetId: Int, designNum: Int): CompassCustomization {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return CompassCustomization(
            accentColorArgb = prefs.getInt(key(appWidgetId, "accent_color"), CompassCustomization.DEFAULT.accentColorArgb),
            backgroundEnabled = prefs.getBoolean(key(appWidgetId, "background_enabled"), CompassCustomization.DEFAULT.backgroundEnabled),
            backgroundStyle = prefs.getInt(key(appWidgetId, "background_style"), CompassCustomization.DEFAULT.backgroundStyle),
            sizePercent = prefs.getInt(key(appWidgetId, "size_percent"), 100)
        )
    }

    /**
     * Returns null when this design has no saved accent colour, so callers can tell unset from
     * default.
     */
    fun loadLast(context: Context, designNum: Int): CompassCustomization? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        if (!prefs.contains(lastKey(designNum, "accent_color"))) return null
        return CompassCustomization(
            accentColorArgb = prefs.getInt(lastKey(designNum, "accent_color"), CompassCustomization.DEFAULT.accentColorArgb),
            backgroundEnabled = prefs.getBoolean(lastKey(designNum, "background_enabled"), CompassCustomization.DEFAULT.backgroundEnabled),
            backgroundStyle = prefs.getInt(lastKey(designNum, "background_style"), CompassCustomization.DEFAULT.backgroundStyle),
            sizePercent = prefs.getInt(lastKey(designNum, "size_percent"), 100)
        )
    }

    /**
     * commit blocks until the values reach disk, unlike the apply used by saveLast.
     */
    fun save(context: Context, appWidgetId: Int, config: CompassCustomization) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit()
            .putInt(key(appWidgetId, "accent_color"), config.accentColorArgb)
            .putBoolean(key(appWidgetId, "background_enabled"), config.backgroundEnabled)
            .putInt(key(appWidgetId, "background_style"), config.backgroundStyle)
            .putInt(key(appWidgetId, "size_percent"), config.sizePercent)
            .commit()
    }

    fun saveLast(context: Context, design: Int, config: CompassCustomization) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // apply updates the in-memory values at once and writes them to disk in the background.
        prefs.edit()
            .putInt(lastKey(design, "accent_color"), config.accentColorArgb)
            .putBoolean(lastKey(design, "background_enabled"), config.backgroundEnabled)
            .putInt(lastKey(design, "background_style"), config.backgroundStyle)
            .putInt(lastKey(design, "size_percent"), config.sizePercent)
            .apply()
    }

    /**
     * Committed synchronously, so the record is on disk before a later consumePending reads it.
     */
    fun savePending(context: Context, config: CompassCustomization) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit()
            .putInt(pendingKey("accent_color"), config.accentColorArgb)
            .putBoolean(pendingKey("background_enabled"), config.backgroundEnabled)
            .putInt(pendingKey("background_style"), config.backgroundStyle)
            .putInt(pendingKey("size_percent"), config.sizePercent)
            .commit()
    }
}
