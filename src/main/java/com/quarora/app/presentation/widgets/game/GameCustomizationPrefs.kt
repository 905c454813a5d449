package com.quarora.app.presentation.widgets.game

import android.content.Context
import android.content.SharedPreferences

/**
 * Persists per-widget game (Tic-Tac-Toe, ...) customization in the shared
 * "crystal_widget_prefs" SharedPreferences file, namespaced under "game_*" keys.
 */
object GameCustomizationPrefs {

    private const val PREFS_NAME = "crystal_widget_prefs"

    /**
     * Per-id and per-design keys differ only by "_last_". For example, id 3 gives
     * "game_3_size_percent" and design 3 gives "game_3_last_size_percent".
     */
    private fun key(appWidgetId: Int, field: String) = "game_${appWidgetId}_$field"
    private fun lastKey(design: Int, field: String) = "game_${design}_last_$field"
    /**
     * There is a single pending slot for all designs. A second savePending overwrites the first if
     * the first has not been consumed.
     */
    private fun pendingKey(field: String) = "game_pending_$field"

    /** One-shot handoff of a staged config, adopted by the next widget id that consumes it. */
    fun savePending(context: Context, config: GameCustomization) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putInt(pendingKey("size_percent"), config.sizePercent).commit()
    }

    /**
     * design is not used, so any game widget can take the staged config. Returns null when nothing
     * is staged.
     */
    fun consumePending(context: Context, design: Int): GameCustomization? {
        val sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        if (!sp.contains(pendingKey("size_percent"))) return null
        return GameCustomization(
            sizePercent = sp.getInt(pendingKey("size_percent"), 100)
        ).also {
            // Removed with commit() so that a second consumer finds nothing and does not adopt the
            // same config.
            sp.edit().remove(pendingKey("size_percent")).commit()
        }
    }

    /**
     * A missing key yields 100, so a never-saved id loads as DEFAULT.
     */
    fun load(context: Context, appWidgetId: Int, design: Int): GameCustomization {
        val sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return GameCustomization(
            sizePercent = sp.getInt(key(appWidgetId, "size_percent"), 100)
        )
    }

    /** Only the size_percent key marks a widget as saved, as save() always writes it. */
    fun hasSaved(context: Context, appWidgetId: Int): Boolean =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).contains(key(appWidgetId, "size_percent"))

    fun save(context: Context, appWidgetId: Int, config: GameCustomization) {
        // commit() (synchronous) so the value is on disk when this returns.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putInt(key(appWidgetId, "size_percent"), config.sizePercent)
            .commit()
    }

    /** Stores the last customization applied for a game design. */
    fun saveLast(context: Context, design: Int, config: GameCustomization) {
        // apply() writes asynchronously, unlike save(), so the value may not be on disk when this
        // returns.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putInt(lastKey(design, "size_percent"), config.sizePercent)
            .apply()
    }

    fun loadLast(context: Context, design: Int): GameCustomization? {
        val sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // null separates "never set" from a stored value of 100.
        if (!sp.contains(lastKey(design, "size_percent"))) return null
        return GameCustomization(
            sizePercent = sp.getInt(lastKey(design, "size_percent"), 100)
        )
    }
}
