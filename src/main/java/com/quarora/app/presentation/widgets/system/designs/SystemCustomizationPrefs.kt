/*
 * Stores system-widget customization in one private SharedPreferences file under three key spaces:
 * one per widget id, a per-design "last used" copy, and a single pending slot. Every write stores
 * the same four fields. Every read rebuilds a SystemCustomization, and a missing field falls back
 * to true, 0 or 100. A pending set written by savePending is read once by consumePending, which
 * deletes it.
 */
package com.quarora.app.presentation.widgets.system.designs

import android.content.Context
import android.content.SharedPreferences

object SystemCustomizationPrefs {
    private const val PREFS_NAME = "crystal_widget_prefs"

    /**
     * Scopes a field to one widget instance, e.g. key(5, "size_percent") gives
     * "system_5_size_percent".
     */
    private fun key(appWidgetId: Int, field: String): String = "system_${appWidgetId}_$field"
    /**
     * Per-design slot: lastKey(3, "accent_color") gives "system_3_last_accent_color", which cannot
     * match a widget-id key for these four field names.
     */
    private fun lastKey(design: Int, field: String): String = "system_${design}_last_$field"

    /**
     * A widget that was never saved gets the design's default accent, background on, style 0 and
     * size 100.
     */
    fun load(context: Context, appWidgetId: Int, designNum: Int): SystemCustomization {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return SystemCustomization(
            accentColorArgb = prefs.getInt(key(appWidgetId, "accent_color"), getSystemDefaultAccentColor(designNum)),
            backgroundEnabled = prefs.getBoolean(key(appWidgetId, "background_enabled"), true),
            backgroundStyle = prefs.getInt(key(appWidgetId, "background_style"), 0),
            sizePercent = prefs.getInt(key(appWidgetId, "size_percent"), 100)
        )
    }

    fun loadLast(context: Context, designNum: Int): SystemCustomization? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Only the accent key decides whether a last-used set exists; any other missing field
        // still falls back to its default.
        if (!prefs.contains(lastKey(designNum, "accent_color"))) return null
        return SystemCustomization(
            accentColorArgb = prefs.getInt(lastKey(designNum, "accent_color"), getSystemDefaultAccentColor(designNum)),
            backgroundEnabled = prefs.getBoolean(lastKey(designNum, "background_enabled"), true),
            backgroundStyle = prefs.getInt(lastKey(designNum, "background_style"), 0),
            sizePercent = prefs.getInt(lastKey(designNum, "size_percent"), 100)
        )
    }

    fun save(context: Context, appWidgetId: Int, config: SystemCustomization) {
        // commit waits for the disk write and returns its result, which is ignored here.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putInt(key(appWidgetId, "accent_color"), config.accentColorArgb)
            .putBoolean(key(appWidgetId, "background_enabled"), config.backgroundEnabled)
            .putInt(key(appWidgetId, "background_style"), config.backgroundStyle)
            .putInt(key(appWidgetId, "size_percent"), config.sizePercent)
            .commit()
    }

    fun saveLast(context: Context, design: Int, config: SystemCustomization) {
        // Unlike save, this uses apply, so the disk write finishes in the background.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putInt(lastKey(design, "accent_color"), config.accentColorArgb)
            .putBoolean(lastKey(design, "background_enabled"), config.backgroundEnabled)
            .putInt(lastKey(design, "background_style"), config.backgroundStyle)
            .putInt(lastKey(design, "size_percent"), config.sizePercent)
            .apply()
    }

    /**
     * The key holds no widget id or design, so a second savePending overwrites the first.
     */
    private fun pendingKey(field: String) = "system_pending_$field"

    fun savePending(context: Context, config: SystemCustomization) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putInt(pendingKey("accent_color"), config.accentColorArgb)
            .putBoolean(pendingKey("background_enabled"), config.backgroundEnabled)
            .putInt(pendingKey("background_style"), config.backgroundStyle)
            .putInt(pendingKey("size_percent"), config.sizePercent)
            .commit()
    }

    fun consumePending(context: Context, designNum: Int): SystemCustomization? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Returns null when nothing is pending; the accent key alone decides this.
        if (!prefs.contains(pendingKey("accent_color"))) return null
        val config = SystemCustomization(
            accentColorArgb = prefs.getInt(pendingKey("accent_color"), getSystemDefaultAccentColor(designNum)),
            backgroundEnabled = prefs.getBoolean(pendingKey("background_enabled"), true),
            backgroundStyle = prefs.getInt(pendingKey("background_style"), 0),
            sizePercent = prefs.getInt(pendingKey("size_percent"), 100)
        )
        // Removing the four keys after reading makes a pending set usable once, so the next call
        // returns null.
        prefs.edit()
            .remove(pendingKey("accent_color"))
            .remove(pendingKey("background_enabled"))
            .remove(pendingKey("background_style"))
            .remove(pendingKey("size_percent"))
            .commit()
        return config
    }
}
