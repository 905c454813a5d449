/*
 * Stores four battery widget fields in one private SharedPreferences file under three key
 * families. savePending parks a selection in one slot shared by all designs, and consumePending
 * reads it once and deletes it; BatteryController.get uses this to hand the selection to a newly
 * read widget. load and loadLast rebuild a BatteryCustomization field by field, filling gaps with
 * a per-design default accent and fixed defaults for the rest.
 */
package com.quarora.app.presentation.widgets.system.battery

import android.content.Context
import android.content.SharedPreferences

/**
 * Persists battery widget customization. Three stores in the shared prefs file:
 *  1. per-widget    — key battery_{appWidgetId}_{field}
 *  2. last-used     — key battery_{design}_last_{field}
 *  3. pending       — key battery_pending_{field}, adopted once and then cleared.
 */
object BatteryCustomizationPrefs {
    /**
     * Every method opens this same file, so the three key families must stay distinct by their
     * prefixes.
     */
    private const val PREFS_NAME = "crystal_widget_prefs"

    /**
     * Example: key(42, "accent_color") gives "battery_42_accent_color" and lastKey(17,
     * "size_percent") gives "battery_17_last_size_percent"; pendingKey takes no id or design.
     */
    private fun key(appWidgetId: Int, field: String) = "battery_${appWidgetId}_$field"
    private fun lastKey(design: Int, field: String) = "battery_${design}_last_$field"
    private fun pendingKey(field: String) = "battery_pending_$field"

    /** Consumes (and clears) the pending selection, if any. */
    fun consumePending(context: Context, designNum: Int): BatteryCustomization? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // The accent key marks a pending selection because savePending always writes it; without
        // it there is nothing to adopt.
        if (!prefs.contains(pendingKey("accent_color"))) return null
        val defaultColor = when (designNum) {
            2 -> 0xFFFBBF24.toInt()
            17 -> 0xFFFF6A00.toInt()
            18 -> 0xFF4FA3D9.toInt()
            19 -> 0xFF5CBD5E.toInt()
            else -> 0xFFFFFFFF.toInt()
        }
        val result = BatteryCustomization(
            accentColorArgb = prefs.getInt(pendingKey("accent_color"), defaultColor),
            backgroundEnabled = prefs.getBoolean(pendingKey("background_enabled"), true),
            backgroundStyle = prefs.getInt(pendingKey("background_style"), 0),
            sizePercent = prefs.getInt(pendingKey("size_percent"), 100)
        )
        // Removing all four keys makes consumption one-shot, so a second call returns null; commit
        // finishes the write before returning, and its success flag is ignored.
        prefs.edit()
            .remove(pendingKey("accent_color"))
            .remove(pendingKey("background_enabled"))
            .remove(pendingKey("background_style"))
            .remove(pendingKey("size_percent"))
            .commit()
        return result
    }

    /**
     * Never returns null: widget 42 of design 18 with no saved keys yields accent
     * 0xFF4FA3D9.toInt(), background true, style 0, size 100; designs other than 2, 17, 18 and 19
     * get 0xFFFFFFFF.toInt().
     */
    fun load(context: Context, appWidgetId: Int, designNum: Int): BatteryCustomization {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val defaultColor = when (designNum) {
            2 -> 0xFFFBBF24.toInt()
            17 -> 0xFFFF6A00.toInt()
            18 -> 0xFF4FA3D9.toInt()
            19 -> 0xFF5CBD5E.toInt()
            else -> 0xFFFFFFFF.toInt()
        }
        return BatteryCustomization(
            accentColorArgb = prefs.getInt(key(appWidgetId, "accent_color"), defaultColor),
            backgroundEnabled = prefs.getBoolean(key(appWidgetId, "background_enabled"), true),
            backgroundStyle = prefs.getInt(key(appWidgetId, "background_style"), 0),
            sizePercent = prefs.getInt(key(appWidgetId, "size_percent"), 100)
        )
    }

    /**
     * Returns null until saveLast has stored an accent for this design, so an unconfigured design
     * is told apart from an all-default one.
     */
    fun loadLast(context: Context, designNum: Int): BatteryCustomization? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        if (!prefs.contains(lastKey(designNum, "accent_color"))) return null
        val defaultColor = when (designNum) {
            2 -> 0xFFFBBF24.toInt()
            17 -> 0xFFFF6A00.toInt()
            18 -> 0xFF4FA3D9.toInt()
            19 -> 0xFF5CBD5E.toInt()
            else -> 0xFFFFFFFF.toInt()
        }
        return BatteryCustomization(
            accentColorArgb = prefs.getInt(lastKey(designNum, "accent_color"), defaultColor),
            backgroundEnabled = prefs.getBoolean(lastKey(designNum, "background_enabled"), true),
            backgroundStyle = prefs.getInt(lastKey(designNum, "background_style"), 0),
            sizePercent = prefs.getInt(lastKey(designNum, "size_percent"), 100)
        )
    }

    /**
     * All four fields go in one editor, and commit blocks the caller until the write finishes.
     */
    fun save(context: Context, appWidgetId: Int, config: BatteryCustomization) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putInt(key(appWidgetId, "accent_color"), config.accentColorArgb)
            .putBoolean(key(appWidgetId, "background_enabled"), config.backgroundEnabled)
            .putInt(key(appWidgetId, "background_style"), config.backgroundStyle)
            .putInt(key(appWidgetId, "size_percent"), config.sizePercent)
            .commit()
    }

    /**
     * Unlike save, apply writes to disk in the background; BatteryController.set calls this right
     * after save so each design remembers its latest settings.
     */
    fun saveLast(context: Context, design: Int, config: BatteryCustomization) =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putInt(lastKey(design, "accent_color"), config.accentColorArgb)
            .putBoolean(lastKey(design, "background_enabled"), config.backgroundEnabled)
            .putInt(lastKey(design, "background_style"), config.backgroundStyle)
            .putInt(lastKey(design, "size_percent"), config.sizePercent)
            .apply()

    /**
     * A second call before consumePending overwrites the first selection, since every design
     * shares this one slot.
     */
    fun savePending(context: Context, config: BatteryCustomization) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putInt(pendingKey("accent_color"), config.accentColorArgb)
            .putBoolean(pendingKey("background_enabled"), config.backgroundEnabled)
            .putInt(pendingKey("background_style"), config.backgroundStyle)
            .putInt(pendingKey("size_percent"), config.sizePercent)
            .commit()
    }
}
