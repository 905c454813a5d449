/*
 * Keeps each world clock widget's look (accent colour, background on or off, background style,
 * size percent) in one private SharedPreferences file, under three key sets that share the same
 * four fields. One set is per widget id, one is a last-used set per design number, and one is a
 * pending set per design number. load falls back to the last-used set for the design when the
 * widget has nothing saved. Both save and savePending also overwrite the last-used set.
 * consumePending hands a pending set out once and then deletes it.
 */
package com.quarora.app.presentation.widgets.worldclock

import android.content.Context
import android.content.SharedPreferences

object WorldClockCustomizationPrefs {
    /**
     * Each prefix below gets a widget id or design number appended, so widget 42 stores its accent
     * under "accent_color_42" and design 2 stores its last-used accent under
     * "last_accent_color_2".
     */
    private const val PREFS_NAME = "world_clock_widget_customization_prefs"
    private const val KEY_ACCENT = "accent_color_"
    private const val KEY_BG_ENABLED = "bg_enabled_"
    private const val KEY_BG_STYLE = "bg_style_"
    private const val KEY_SIZE = "size_percent_"
    private const val KEY_LAST_ACCENT = "last_accent_color_"
    private const val KEY_LAST_BG_ENABLED = "last_bg_enabled_"
    private const val KEY_LAST_BG_STYLE = "last_bg_style_"
    private const val KEY_LAST_SIZE = "last_size_percent_"
    private const val KEY_PENDING_ACCENT = "pending_accent_color_"
    private const val KEY_PENDING_BG_ENABLED = "pending_bg_enabled_"
    private const val KEY_PENDING_BG_STYLE = "pending_bg_style_"
    private const val KEY_PENDING_SIZE = "pending_size_percent_"

    private fun getPrefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Only the accent key is checked, so a widget counts as saved whenever that one key exists.
     */
    fun hasSaved(context: Context, appWidgetId: Int): Boolean =
        getPrefs(context).contains(KEY_ACCENT + appWidgetId)

    fun load(context: Context, appWidgetId: Int, designNum: Int): WorldClockCustomization {
        val prefs = getPrefs(context)
        // A widget with no saved accent, such as widget 42 of design 2 on first load, gets the
        // last-used settings of design 2 instead.
        if (!prefs.contains(KEY_ACCENT + appWidgetId)) {
            return loadLast(context, designNum)
        }
        // Keys missing one by one fall back to the DEFAULT accent, background on, style 0 and size
        // 100.
        val dc = WorldClockCustomization.DEFAULT
        return WorldClockCustomization(
            accentColorArgb = prefs.getInt(KEY_ACCENT + appWidgetId, dc.accentColorArgb),
            backgroundEnabled = prefs.getBoolean(KEY_BG_ENABLED + appWidgetId, true),
            backgroundStyle = prefs.getInt(KEY_BG_STYLE + appWidgetId, 0),
            sizePercent = prefs.getInt(KEY_SIZE + appWidgetId, 100)
        )
    }

    /**
     * commit writes to disk before returning, so the widget's own settings are stored before the
     * last-used copy is updated.
     */
    fun save(context: Context, appWidgetId: Int, config: WorldClockCustomization, designNum: Int = 1) {
        getPrefs(context).edit()
            .putInt(KEY_ACCENT + appWidgetId, config.accentColorArgb)
            .putBoolean(KEY_BG_ENABLED + appWidgetId, config.backgroundEnabled)
            .putInt(KEY_BG_STYLE + appWidgetId, config.backgroundStyle)
            .putInt(KEY_SIZE + appWidgetId, config.sizePercent)
            .commit()
        // Copying to the design's last-used set means the next widget of this design with no saved
        // entry starts with these settings.
        saveLast(context, designNum, config)
    }

    fun loadLast(context: Context, designNum: Int): WorldClockCustomization {
        val prefs = getPrefs(context)
        val dc = WorldClockCustomization.DEFAULT
        return WorldClockCustomization(
            accentColorArgb = prefs.getInt(KEY_LAST_ACCENT + designNum, dc.accentColorArgb),
            backgroundEnabled = prefs.getBoolean(KEY_LAST_BG_ENABLED + designNum, true),
            backgroundStyle = prefs.getInt(KEY_LAST_BG_STYLE + designNum, 0),
            sizePercent = prefs.getInt(KEY_LAST_SIZE + designNum, 100)
        )
    }

    fun saveLast(context: Context, designNum: Int, config: WorldClockCustomization) {
        getPrefs(context).edit()
            .putInt(KEY_LAST_ACCENT + designNum, config.accentColorArgb)
            .putBoolean(KEY_LAST_BG_ENABLED + designNum, config.backgroundEnabled)
            .putInt(KEY_LAST_BG_STYLE + designNum, config.backgroundStyle)
            .putInt(KEY_LAST_SIZE + designNum, config.sizePercent)
            .commit()
    }

    /**
     * Keyed by design number rather than widget id, so whoever next calls consumePending for that
     * design receives this set.
     */
    fun savePending(context: Context, designNum: Int, config: WorldClockCustomization) {
        getPrefs(context).edit()
            .putInt(KEY_PENDING_ACCENT + designNum, config.accentColorArgb)
            .putBoolean(KEY_PENDING_BG_ENABLED + designNum, config.backgroundEnabled)
            .putInt(KEY_PENDING_BG_STYLE + designNum, config.backgroundStyle)
            .putInt(KEY_PENDING_SIZE + designNum, config.sizePercent)
            .commit()
        saveLast(context, designNum, config)
    }

    fun consumePending(context: Context, designNum: Int): WorldClockCustomization? {
        val prefs = getPrefs(context)
        // As in hasSaved, only the accent key decides whether a pending set exists.
        if (!prefs.contains(KEY_PENDING_ACCENT + designNum)) return null
        val dc = WorldClockCustomization.DEFAULT
        val config = WorldClockCustomization(
            accentColorArgb = prefs.getInt(KEY_PENDING_ACCENT + designNum, dc.accentColorArgb),
            backgroundEnabled = prefs.getBoolean(KEY_PENDING_BG_ENABLED + designNum, true),
            backgroundStyle = prefs.getInt(KEY_PENDING_BG_STYLE + designNum, 0),
            sizePercent = prefs.getInt(KEY_PENDING_SIZE + designNum, 100)
        )
        // Removing all four keys makes the read one-shot, so a second call for the same design
        // returns null until savePending runs again.
        prefs.edit()
            .remove(KEY_PENDING_ACCENT + designNum)
            .remove(KEY_PENDING_BG_ENABLED + designNum)
            .remove(KEY_PENDING_BG_STYLE + designNum)
            .remove(KEY_PENDING_SIZE + designNum)
            .commit()
        return config
    }
}
