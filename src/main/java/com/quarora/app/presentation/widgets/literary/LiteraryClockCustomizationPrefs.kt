/*
 * Stores each widget's clock customization (accent color, background flag, background style and
 * size percent) in one private SharedPreferences file, under three key families: one per app
 * widget id, one shared "last" set and one shared "pending" set. Every read rebuilds a
 * LiteraryClockCustomization field by field. A missing key falls back to
 * LiteraryClockCustomization.DEFAULT, or to 100 for the size. Every write puts all four fields in
 * one editor transaction. The pending set can be read once: consumePending returns it and removes
 * it, so a second call returns null until savePending runs again.
 */
package com.quarora.app.presentation.widgets.literary

import android.content.Context

object LiteraryClockCustomizationPrefs {
    private const val PREFS_NAME = "crystal_widget_prefs"

    /**
     * Never returns null: a widget that was never saved gets the defaults, so use hasSaved to tell
     * it apart from one saved with default values.
     */
    fun load(context: Context, appWidgetId: Int): LiteraryClockCustomization {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return LiteraryClockCustomization(
            accentColorArgb = prefs.getInt(key(appWidgetId, "accent_color"), LiteraryClockCustomization.DEFAULT.accentColorArgb),
            backgroundEnabled = prefs.getBoolean(key(appWidgetId, "background_enabled"), LiteraryClockCustomization.DEFAULT.backgroundEnabled),
            backgroundStyle = prefs.getInt(key(appWidgetId, "background_style"), LiteraryClockCustomization.DEFAULT.backgroundStyle),
            sizePercent = prefs.getInt(key(appWidgetId, "size_percent"), 100)
        )
    }

    /** Only the accent key marks a widget as saved, as save() always writes it. */
    fun hasSaved(context: Context, appWidgetId: Int): Boolean =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).contains(key(appWidgetId, "accent_color"))

    /**
     * commit() writes to disk before returning, so a read made right afterwards sees all four
     * values.
     */
    fun save(context: Context, appWidgetId: Int, config: LiteraryClockCustomization) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putInt(key(appWidgetId, "accent_color"), config.accentColorArgb)
            .putBoolean(key(appWidgetId, "background_enabled"), config.backgroundEnabled)
            .putInt(key(appWidgetId, "background_style"), config.backgroundStyle)
            .putInt(key(appWidgetId, "size_percent"), config.sizePercent)
            .commit()
    }

    fun loadLast(context: Context): LiteraryClockCustomization? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Only the accent key decides whether a "last" set exists; the other three fields each
        // fall back on their own if absent.
        if (!prefs.contains(lastKey("accent_color"))) return null
        return LiteraryClockCustomization(
            accentColorArgb = prefs.getInt(lastKey("accent_color"), LiteraryClockCustomization.DEFAULT.accentColorArgb),
            backgroundEnabled = prefs.getBoolean(lastKey("background_enabled"), LiteraryClockCustomization.DEFAULT.backgroundEnabled),
            backgroundStyle = prefs.getInt(lastKey("background_style"), LiteraryClockCustomization.DEFAULT.backgroundStyle),
            sizePercent = prefs.getInt(lastKey("size_percent"), 100)
        )
    }

    /**
     * Unlike save and savePending, this uses apply(): the in-memory values change at once, but the
     * disk write happens in the background.
     */
    fun saveLast(context: Context, config: LiteraryClockCustomization) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putInt(lastKey("accent_color"), config.accentColorArgb)
            .putBoolean(lastKey("background_enabled"), config.backgroundEnabled)
            .putInt(lastKey("background_style"), config.backgroundStyle)
            .putInt(lastKey("size_percent"), config.sizePercent)
            .apply()
    }

    /**
     * Overwrites any pending set not yet consumed, and writes it with commit() so a consumePending
     * call that follows finds it.
     */
    fun savePending(context: Context, config: LiteraryClockCustomization) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putInt(pendingKey("accent_color"), config.accentColorArgb)
            .putBoolean(pendingKey("background_enabled"), config.backgroundEnabled)
            .putInt(pendingKey("background_style"), config.backgroundStyle)
            .putInt(pendingKey("size_percent"), config.sizePercent)
            .commit()
    }

    fun consumePending(context: Context): LiteraryClockCustomization? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Nothing pending: returns null and leaves the file untouched.
        if (!prefs.contains(pendingKey("accent_color"))) return null
        
        // The values are copied into config before the keys are removed, so clearing them doesn't
        // affect what is returned.
        val config = LiteraryClockCustomization(
            accentColorArgb = prefs.getInt(pendingKey("accent_color"), LiteraryClockCustomization.DEFAULT.accentColorArgb),
            backgroundEnabled = prefs.getBoolean(pendingKey("background_enabled"), LiteraryClockCustomization.DEFAULT.backgroundEnabled),
            backgroundStyle = prefs.getInt(pendingKey("background_style"), LiteraryClockCustomization.DEFAULT.backgroundStyle),
            sizePercent = prefs.getInt(pendingKey("size_percent"), 100)
        )
        
        // Limpiar pendiente con commit() síncrono
        prefs.edit()
            .remove(pendingKey("accent_color"))
            .remove(pendingKey("background_enabled"))
            .remove(pendingKey("background_style"))
            .remove(pendingKey("size_percent"))
            .commit()
            
        return config
    }

    /**
     * For widget 42 and field "accent_color" this gives "literary_42_accent_color".
     */
    private fun key(appWidgetId: Int, field: String): String = "literary_${appWidgetId}_$field"
    /**
     * "last" and "pending" are not digits, so these keys can never match a per-widget key built
     * from an Int id.
     */
    private fun lastKey(field: String): String = "literary_last_$field"
    private fun pendingKey(field: String): String = "literary_pending_$field"
}
