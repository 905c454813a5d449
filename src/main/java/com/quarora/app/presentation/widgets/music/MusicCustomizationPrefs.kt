package com.quarora.app.presentation.widgets.music

import android.content.Context

object MusicCustomizationPrefs {

    private const val PREFS_NAME = "crystal_widget_prefs"

    /**
     * Keys have the form "music_<id>_<field>", for example "music_42_accent_color" for widget 42.
     */
    private fun key(appWidgetId: Int, field: String) = "music_${appWidgetId}_$field"

    /**
     * Key for customization values that are not yet tied to a widget instance.
     * Written by [savePending], read back and cleared by [consumePending].
     */
    private fun pendingKey(field: String) = "music_pending_$field"

    // ── Per-instance load / save ──────────────────────────────────────────────

    /**
     * Load customization for a specific Glance widget instance,
     * falling back to default values for fields that were never saved.
     */
    fun load(context: Context, appWidgetId: Int, designNum: Int): MusicCustomization {
        // designNum is not read here; values are stored only per widget id.
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

        return MusicCustomization(
            accentColorArgb   = prefs.getInt(key(appWidgetId, "accent_color"), 0xFFF6C244.toInt()),
            backgroundEnabled = prefs.getBoolean(key(appWidgetId, "background_enabled"), true),
            backgroundStyle   = prefs.getInt(key(appWidgetId, "background_style"), 0),
            sizePercent = prefs.getInt(key(appWidgetId, "size_percent"), 100)
        )
    }

    /** Only the accent_color key marks a widget as saved, as save() always writes it. */
    fun hasSaved(context: Context, appWidgetId: Int): Boolean =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).contains(key(appWidgetId, "accent_color"))

    /**
     * commit() writes synchronously, so the values are on disk before a following load or widget
     * update reads them.
     */
    fun save(context: Context, appWidgetId: Int, config: MusicCustomization) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putInt(key(appWidgetId, "accent_color"), config.accentColorArgb)
            .putBoolean(key(appWidgetId, "background_enabled"), config.backgroundEnabled)
            .putInt(key(appWidgetId, "background_style"), config.backgroundStyle)
            .putInt(key(appWidgetId, "size_percent"), config.sizePercent)
            .commit()
    }

    /**
     * Keys have the form "music_last_<design>_<field>" and are shared by every instance of that
     * design.
     */
    private fun lastKey(design: Int, field: String) = "music_last_${design}_$field"

    fun loadLast(context: Context, designNum: Int): MusicCustomization? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

        // Presence of the accent colour key marks a saved set; the other fields fall back to
        // defaults if absent.
        if (!prefs.contains(lastKey(designNum, "accent_color"))) return null

        return MusicCustomization(
            accentColorArgb   = prefs.getInt(lastKey(designNum, "accent_color"), 0xFFF6C244.toInt()),
            backgroundEnabled = prefs.getBoolean(lastKey(designNum, "background_enabled"), true),
            backgroundStyle   = prefs.getInt(lastKey(designNum, "background_style"), 0),
            sizePercent = prefs.getInt(lastKey(designNum, "size_percent"), 100)
        )
    }

    /**
     * apply() writes asynchronously, unlike save and savePending, which use commit().
     */
    fun saveLast(context: Context, design: Int, config: MusicCustomization) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putInt(lastKey(design, "accent_color"), config.accentColorArgb)
            .putBoolean(lastKey(design, "background_enabled"), config.backgroundEnabled)
            .putInt(lastKey(design, "background_style"), config.backgroundStyle)
            .putInt(lastKey(design, "size_percent"), config.sizePercent)
            .apply()
    }

    /**
     * Only one pending set exists across all designs; a second call overwrites the first.
     */
    fun savePending(context: Context, config: MusicCustomization) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putInt(pendingKey("accent_color"), config.accentColorArgb)
            .putBoolean(pendingKey("background_enabled"), config.backgroundEnabled)
            .putInt(pendingKey("background_style"), config.backgroundStyle)
            .putInt(pendingKey("size_percent"), config.sizePercent)
            .commit()
    }

    /**
     * Consume and clear the pending values written by [savePending].
     * Returns the pending [MusicCustomization], or null if nothing pending.
     */
    fun consumePending(context: Context, designNum: Int): MusicCustomization? {
        // designNum is not read, so any design can consume a pending set saved for another.
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Only consume if there actually is a pending write
        if (!prefs.contains(pendingKey("accent_color"))) return null

        // Values are read before the keys are removed; reversing the order would return only
        // defaults.
        val config = MusicCustomization(
            accentColorArgb   = prefs.getInt(pendingKey("accent_color"), 0xFFF6C244.toInt()),
            backgroundEnabled = prefs.getBoolean(pendingKey("background_enabled"), true),
            backgroundStyle   = prefs.getInt(pendingKey("background_style"), 0),
            sizePercent = prefs.getInt(pendingKey("size_percent"), 100)
        )
        // Clear pending keys once consumed
        prefs.edit()
            .remove(pendingKey("accent_color"))
            .remove(pendingKey("background_enabled"))
            .remove(pendingKey("background_style"))
            .remove(pendingKey("size_percent"))
            .commit()
        // Once removed, a second call returns null until savePending runs again.
        return config
    }
}
