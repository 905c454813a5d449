/*
 * Persists an AnalogDesign1Customization in one private SharedPreferences file under three key
 * namespaces: one per widget id, one shared "last" slot and one shared "pending" slot. save, load
 * and hasSaved use the per-widget keys, and saveLast and loadLast use the last slot. savePending
 * and consumePending pass one config through the pending slot, which consumePending clears after
 * reading it. Every namespace stores the same eight fields under the same names, so a new field
 * must be added to every reader, every writer and the removal list.
 */
package com.quarora.app.presentation.widgets.analogclock

import android.content.Context

object AnalogDesign1CustomizationPrefs {
    /**
     * All three namespaces share this one file, so only the analog1_ prefixes built by key,
     * lastKey and pendingKey keep them apart.
     */
    private const val PREFS_NAME = "crystal_widget_prefs"

    /**
     * Never returns null, because each missing key falls back to its field in
     * AnalogDesign1Customization.DEFAULT, so an unsaved widget reads as the defaults; hasSaved
     * tells the two cases apart. For widget 42 the ring color is read from analog1_42_ring_color.
     */
    fun load(context: Context, appWidgetId: Int): AnalogDesign1Customization {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return AnalogDesign1Customization(
            ringColorArgb = prefs.getInt(key(appWidgetId, "ring_color"), AnalogDesign1Customization.DEFAULT.ringColorArgb),
            sizePercent = prefs.getInt(key(appWidgetId, "size_percent"), AnalogDesign1Customization.DEFAULT.sizePercent),
            handScalePercent = prefs.getInt(key(appWidgetId, "hand_scale_percent"), AnalogDesign1Customization.DEFAULT.handScalePercent),
            backgroundEnabled = prefs.getBoolean(key(appWidgetId, "background_enabled"), AnalogDesign1Customization.DEFAULT.backgroundEnabled),
            dateEnabled = prefs.getBoolean(key(appWidgetId, "date_enabled"), AnalogDesign1Customization.DEFAULT.dateEnabled),
            showTicks = prefs.getBoolean(key(appWidgetId, "show_ticks"), AnalogDesign1Customization.DEFAULT.showTicks),
            backgroundStyle = prefs.getInt(key(appWidgetId, "background_style"), AnalogDesign1Customization.DEFAULT.backgroundStyle),
            dateFormat = prefs.getInt(key(appWidgetId, "date_format"), AnalogDesign1Customization.DEFAULT.dateFormat)
        )
    }

    /**
     * Returns null only when the last slot has no ring_color; any other missing last key still
     * falls back to DEFAULT.
     */
    fun loadLast(context: Context): AnalogDesign1Customization? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        if (!prefs.contains(lastKey("ring_color"))) return null
        return AnalogDesign1Customization(
            ringColorArgb = prefs.getInt(lastKey("ring_color"), AnalogDesign1Customization.DEFAULT.ringColorArgb),
            sizePercent = prefs.getInt(lastKey("size_percent"), AnalogDesign1Customization.DEFAULT.sizePercent),
            handScalePercent = prefs.getInt(lastKey("hand_scale_percent"), AnalogDesign1Customization.DEFAULT.handScalePercent),
            backgroundEnabled = prefs.getBoolean(lastKey("background_enabled"), AnalogDesign1Customization.DEFAULT.backgroundEnabled),
            dateEnabled = prefs.getBoolean(lastKey("date_enabled"), AnalogDesign1Customization.DEFAULT.dateEnabled),
            showTicks = prefs.getBoolean(lastKey("show_ticks"), AnalogDesign1Customization.DEFAULT.showTicks),
            backgroundStyle = prefs.getInt(lastKey("background_style"), AnalogDesign1Customization.DEFAULT.backgroundStyle),
            dateFormat = prefs.getInt(lastKey("date_format"), AnalogDesign1Customization.DEFAULT.dateFormat)
        )
    }

    /** Only the ring_color key marks a widget as saved, as save() always writes it. */
    fun hasSaved(context: Context, appWidgetId: Int): Boolean =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).contains(key(appWidgetId, "ring_color"))

    /**
     * Writes all eight fields for one widget in a single edit with commit(), which writes
     * synchronously; its success flag is not checked. After this call hasSaved(context,
     * appWidgetId) is true.
     */
    fun save(context: Context, appWidgetId: Int, config: AnalogDesign1Customization) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putInt(key(appWidgetId, "ring_color"), config.ringColorArgb)
            .putInt(key(appWidgetId, "size_percent"), config.sizePercent)
            .putInt(key(appWidgetId, "hand_scale_percent"), config.handScalePercent)
            .putBoolean(key(appWidgetId, "background_enabled"), config.backgroundEnabled)
            .putBoolean(key(appWidgetId, "date_enabled"), config.dateEnabled)
            .putBoolean(key(appWidgetId, "show_ticks"), config.showTicks)
            .putInt(key(appWidgetId, "background_style"), config.backgroundStyle)
            .putInt(key(appWidgetId, "date_format"), config.dateFormat)
            .commit()
    }

    /**
     * Overwrites the single shared last slot, so only the most recent config is kept. apply()
     * writes to disk in the background, but loadLast sees the new values in memory at once.
     */
    fun saveLast(context: Context, config: AnalogDesign1Customization) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putInt(lastKey("ring_color"), config.ringColorArgb)
            .putInt(lastKey("size_percent"), config.sizePercent)
            .putInt(lastKey("hand_scale_percent"), config.handScalePercent)
            .putBoolean(lastKey("background_enabled"), config.backgroundEnabled)
            .putBoolean(lastKey("date_enabled"), config.dateEnabled)
            .putBoolean(lastKey("show_ticks"), config.showTicks)
            .putInt(lastKey("background_style"), config.backgroundStyle)
            .putInt(lastKey("date_format"), config.dateFormat)
            .apply()
    }

    /**
     * Stores one config in the pending slot with a synchronous commit and replaces any earlier
     * pending config.
     */
    fun savePending(context: Context, config: AnalogDesign1Customization) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putInt(pendingKey("ring_color"), config.ringColorArgb)
            .putInt(pendingKey("size_percent"), config.sizePercent)
            .putInt(pendingKey("hand_scale_percent"), config.handScalePercent)
            .putBoolean(pendingKey("background_enabled"), config.backgroundEnabled)
            .putBoolean(pendingKey("date_enabled"), config.dateEnabled)
            .putBoolean(pendingKey("show_ticks"), config.showTicks)
            .putInt(pendingKey("background_style"), config.backgroundStyle)
            .putInt(pendingKey("date_format"), config.dateFormat)
            .commit()
    }

    /**
     * Returns null when no pending ring_color exists; otherwise it reads the config and then
     * deletes all eight pending keys, so a second call returns null until savePending runs again.
     */
    fun consumePending(context: Context): AnalogDesign1Customization? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        if (!prefs.contains(pendingKey("ring_color"))) return null
        val config = AnalogDesign1Customization(
            ringColorArgb = prefs.getInt(pendingKey("ring_color"), AnalogDesign1Customization.DEFAULT.ringColorArgb),
            sizePercent = prefs.getInt(pendingKey("size_percent"), AnalogDesign1Customization.DEFAULT.sizePercent),
            handScalePercent = prefs.getInt(pendingKey("hand_scale_percent"), AnalogDesign1Customization.DEFAULT.handScalePercent),
            backgroundEnabled = prefs.getBoolean(pendingKey("background_enabled"), AnalogDesign1Customization.DEFAULT.backgroundEnabled),
            dateEnabled = prefs.getBoolean(pendingKey("date_enabled"), AnalogDesign1Customization.DEFAULT.dateEnabled),
            showTicks = prefs.getBoolean(pendingKey("show_ticks"), AnalogDesign1Customization.DEFAULT.showTicks),
            backgroundStyle = prefs.getInt(pendingKey("background_style"), AnalogDesign1Customization.DEFAULT.backgroundStyle),
            dateFormat = prefs.getInt(pendingKey("date_format"), AnalogDesign1Customization.DEFAULT.dateFormat)
        )
        // The values are already copied into config, so removing the keys does not change what is
        // returned, and commit finishes the write before the method returns.
        prefs.edit()
            .remove(pendingKey("ring_color"))
            .remove(pendingKey("size_percent"))
            .remove(pendingKey("hand_scale_percent"))
            .remove(pendingKey("background_enabled"))
            .remove(pendingKey("date_enabled"))
            .remove(pendingKey("show_ticks"))
            .remove(pendingKey("background_style"))
            .remove(pendingKey("date_format"))
            .commit()
        return config
    }

    /**
     * Builds per-widget keys such as analog1_42_size_percent; an Int id can never be the word last
     * or pending, so these keys never clash with the other two namespaces.
     */
    private fun key(appWidgetId: Int, field: String): String = "analog1_${appWidgetId}_$field"

    /**
     * One fixed slot shared by all widgets, for example analog1_last_show_ticks.
     */
    private fun lastKey(field: String): String = "analog1_last_$field"

    /**
     * One fixed slot shared by all widgets, for example analog1_pending_date_format.
     */
    private fun pendingKey(field: String): String = "analog1_pending_$field"
}
