/*
 * Persists AlarmClockCustomization in one SharedPreferences file under three key families: per
 * widget id, a single last-used copy and a single pending slot. Each family stores the accent
 * color under its base key and the other three fields under that base plus a suffix. save,
 * savePending and consumePending commit synchronously, while saveLast uses apply. Fields that are
 * missing fall back to the DEFAULT values.
 */
package com.quarora.app.presentation.widgets.time.alarm

import android.content.Context

object AlarmClockCustomizationPrefs {
    private const val PREFS_NAME = "crystal_widget_prefs"

    /**
     * Widget 42 gets base key "alarm6_42_accent_color", with its size stored at
     * "alarm6_42_accent_color_size_percent".
     */
    private fun key(appWidgetId: Int) = "alarm6_${appWidgetId}_accent_color"
    private fun lastKey() = "alarm6_last_accent_color"
    private fun pendingKey() = "alarm6_pending_accent_color"

    /**
     * Presence is checked only on the base key, so a pending entry with missing suffixed fields
     * still loads using the defaults. All four keys are removed and committed before returning, so
     * a second call yields null until savePending writes again.
     */
    fun consumePending(context: Context): AlarmClockCustomization? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        if (!prefs.contains(pendingKey())) return null
        val custom = AlarmClockCustomization(
            accentColorArgb = prefs.getInt(pendingKey(), AlarmClockCustomization.DEFAULT.accentColorArgb),
            backgroundEnabled = prefs.getBoolean(pendingKey() + "_bg_enabled", true),
            backgroundStyle = prefs.getInt(pendingKey() + "_bg_style", 0),
            sizePercent = prefs.getInt(pendingKey() + "_size_percent", 100)
        )
        prefs.edit()
            .remove(pendingKey())
            .remove(pendingKey() + "_bg_enabled")
            .remove(pendingKey() + "_bg_style")
            .remove(pendingKey() + "_size_percent")
            .commit()
        return custom
    }

    /**
     * Never returns null: an id with nothing stored yields values equal to DEFAULT, so callers
     * cannot tell a never-saved widget from a default one.
     */
    fun load(context: Context, appWidgetId: Int): AlarmClockCustomization {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return AlarmClockCustomization(
            accentColorArgb = prefs.getInt(key(appWidgetId), AlarmClockCustomization.DEFAULT.accentColorArgb),
            backgroundEnabled = prefs.getBoolean(key(appWidgetId) + "_bg_enabled", true),
            backgroundStyle = prefs.getInt(key(appWidgetId) + "_bg_style", 0),
            sizePercent = prefs.getInt(key(appWidgetId) + "_size_percent", 100)
        )
    }

    /**
     * Returns null when the base key is absent, letting a caller distinguish "never saved" from a
     * saved customization whose values match the defaults.
     */
    fun loadLast(context: Context): AlarmClockCustomization? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        if (!prefs.contains(lastKey())) return null
        return AlarmClockCustomization(
            accentColorArgb = prefs.getInt(lastKey(), AlarmClockCustomization.DEFAULT.accentColorArgb),
            backgroundEnabled = prefs.getBoolean(lastKey() + "_bg_enabled", true),
            backgroundStyle = prefs.getInt(lastKey() + "_bg_style", 0),
            sizePercent = prefs.getInt(lastKey() + "_size_percent", 100)
        )
    }

    /**
     * commit blocks until the values are written, so a load right after this call sees them.
     */
    fun save(context: Context, appWidgetId: Int, config: AlarmClockCustomization) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putInt(key(appWidgetId), config.accentColorArgb)
            .putBoolean(key(appWidgetId) + "_bg_enabled", config.backgroundEnabled)
            .putInt(key(appWidgetId) + "_bg_style", config.backgroundStyle)
            .putInt(key(appWidgetId) + "_size_percent", config.sizePercent)
            .commit()
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk later, with no success
     * result returned.
     */
    fun saveLast(context: Context, config: AlarmClockCustomization) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putInt(lastKey(), config.accentColorArgb)
            .putBoolean(lastKey() + "_bg_enabled", config.backgroundEnabled)
            .putInt(lastKey() + "_bg_style", config.backgroundStyle)
            .putInt(lastKey() + "_size_percent", config.sizePercent)
            .apply()
    }

    /**
     * There is one pending slot shared by all widgets, so a second call before consumePending
     * overwrites the first.
     */
    fun savePending(context: Context, config: AlarmClockCustomization) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putInt(pendingKey(), config.accentColorArgb)
            .putBoolean(pendingKey() + "_bg_enabled", config.backgroundEnabled)
            .putInt(pendingKey() + "_bg_style", config.backgroundStyle)
            .putInt(pendingKey() + "_size_percent", config.sizePercent)
            .commit()
    }
}
