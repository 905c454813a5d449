/*
 * Keeps clock customizations in one private SharedPreferences file under three key families: one
 * per widget id, one last record per design, and a single global pending slot. Each record is four
 * separate entries written through one editor, and readers fill any missing entry with a default.
 * save and savePending commit synchronously, while saveLast applies asynchronously. The pending
 * slot is read and then removed by consumePending, so savePending must run before the new widget's
 * first DigitalClockController.get for the handoff to reach it.
 */
package com.quarora.app.presentation.widgets.digitalclock

import android.content.Context

object DigitalClockCustomizationPrefs {
    private const val PREFS_NAME = "crystal_widget_prefs"

    /**
     * Example: key(42, "accent_color") gives "digitalclock_42_accent_color". For the same number,
     * the "_last_" infix in lastKey keeps design records apart from widget records:
     * "digitalclock_5_accent_color" versus "digitalclock_5_last_accent_color".
     */
    private fun key(appWidgetId: Int, field: String): String =
        "digitalclock_${appWidgetId}_$field"

    /**
     * Per-design (not per-widget) key of the last saved customization, kept
     * independently of any placed widget.
     */
    private fun lastKey(design: Int, field: String): String =
        "digitalclock_${design}_last_$field"

    /**
     * Single global one-shot handoff written by the preview picker and consumed
     * by the first widget configured afterwards.
     */
    private fun pendingKey(field: String): String = "digitalclock_pending_$field"

    fun consumePending(context: Context): DigitalClockCustomization? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val key = pendingKey("accent_color")
        // Only the accent entry decides whether a handoff exists. The other three fields fall back
        // to defaults if they are absent.
        if (!prefs.contains(key)) return null
        // The fallbacks here come from DEFAULT rather than from a design's defaults, because no
        // design number is passed in.
        val adopted = DigitalClockCustomization(
            accentColorArgb = prefs.getInt(key, DigitalClockCustomization.DEFAULT.accentColorArgb),
            backgroundEnabled = prefs.getBoolean(
                pendingKey("background_enabled"),
                DigitalClockCustomization.DEFAULT.backgroundEnabled
            ),
            backgroundStyle = prefs.getInt(pendingKey("background_style"), DigitalClockCustomization.DEFAULT.backgroundStyle),
            sizePercent = prefs.getInt(pendingKey("size_percent"), 100)
        )
        // Cleared synchronously so the handoff is consumed only once.
        prefs.edit()
            .remove(pendingKey("accent_color"))
            .remove(pendingKey("background_enabled"))
            .remove(pendingKey("background_style"))
            .remove(pendingKey("size_percent"))
            .commit()
        return adopted
    }

    fun load(context: Context, appWidgetId: Int, design: Int): DigitalClockCustomization {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // This never returns null. An id with nothing stored gets the defaults for its design; for
        // example, design 5 gives background off and design 5's own accent, with style 0 and size
        // 100.
        return DigitalClockCustomization(
            accentColorArgb = prefs.getInt(
                key(appWidgetId, "accent_color"),
                getDefaultDigitalClockAccentColor(design)
            ),
            backgroundEnabled = prefs.getBoolean(
                key(appWidgetId, "background_enabled"),
                getDefaultDigitalClockBackgroundEnabled(design)
            ),
            backgroundStyle = prefs.getInt(
                key(appWidgetId, "background_style"),
                DigitalClockCustomization.DEFAULT.backgroundStyle
            ),
            sizePercent = prefs.getInt(key(appWidgetId, "size_percent"), 100)
        )
    }

    /**
     * Returns the last saved customization for [design], or null if none has
     * ever been saved for it.
     */
    fun loadLast(context: Context, design: Int): DigitalClockCustomization? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Presence of accent_color alone is enough to consider the whole set
        // present -- saveLast() always writes all four fields together.
        if (!prefs.contains(lastKey(design, "accent_color"))) return null
        return DigitalClockCustomization(
            accentColorArgb = prefs.getInt(
                lastKey(design, "accent_color"),
                getDefaultDigitalClockAccentColor(design)
            ),
            backgroundEnabled = prefs.getBoolean(
                lastKey(design, "background_enabled"),
                getDefaultDigitalClockBackgroundEnabled(design)
            ),
            backgroundStyle = prefs.getInt(
                lastKey(design, "background_style"),
                DigitalClockCustomization.DEFAULT.backgroundStyle
            ),
            sizePercent = prefs.getInt(lastKey(design, "size_percent"), 100)
        )
    }

    /**
     * commit writes to disk before returning, so the widget's record is persisted before
     * DigitalClockController caches it.
     */
    fun save(context: Context, appWidgetId: Int, config: DigitalClockCustomization) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putInt(key(appWidgetId, "accent_color"), config.accentColorArgb)
            .putBoolean(key(appWidgetId, "background_enabled"), config.backgroundEnabled)
            .putInt(key(appWidgetId, "background_style"), config.backgroundStyle)
            .putInt(key(appWidgetId, "size_percent"), config.sizePercent)
            .commit()
    }

    /** Persists [config] as the last saved customization for [design]. */
    fun saveLast(context: Context, design: Int, config: DigitalClockCustomization) {
        // apply updates this process's in-memory prefs at once and queues the disk write, so
        // loadLast in the same process sees the new values immediately.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putInt(lastKey(design, "accent_color"), config.accentColorArgb)
            .putBoolean(lastKey(design, "background_enabled"), config.backgroundEnabled)
            .putInt(lastKey(design, "background_style"), config.backgroundStyle)
            .putInt(lastKey(design, "size_percent"), config.sizePercent)
            .apply()
    }

    /** Writes the global pending handoff -- see consumePending(). */
    fun savePending(context: Context, config: DigitalClockCustomization) {
        // All four pending entries are committed together, matching the four keys consumePending
        // removes.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putInt(pendingKey("accent_color"), config.accentColorArgb)
            .putBoolean(pendingKey("background_enabled"), config.backgroundEnabled)
            .putInt(pendingKey("background_style"), config.backgroundStyle)
            .putInt(pendingKey("size_percent"), config.sizePercent)
            .commit()
    }
}
