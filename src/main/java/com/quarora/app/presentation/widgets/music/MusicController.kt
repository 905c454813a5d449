package com.quarora.app.presentation.widgets.music

import android.content.Context
import androidx.compose.runtime.mutableStateMapOf

/**
 * Per-instance music widget configuration.
 *
 * The first time an instance is seen, a pending design is adopted into the widget's own prefs.
 */
object MusicController {

    /**
     * Snapshot state map, so compositions reading an entry recompose when set replaces it.
     */
    private val configs = mutableStateMapOf<Int, MusicCustomization>()

    private fun adoptPending(context: Context, appWidgetId: Int, designNum: Int): MusicCustomization? {
        // Pending designs are keyed by design number, not instance, so the first instance with
        // nothing saved of its own to call get takes it.
        if (MusicCustomizationPrefs.hasSaved(context, appWidgetId)) return null
        val pending = MusicCustomizationPrefs.consumePending(context, designNum) ?: return null
        // Saving under the instance id lets later loads find it after the pending entry is
        // consumed.
        MusicCustomizationPrefs.save(context, appWidgetId, pending)
        return pending
    }

    /** Returns the customization for the widget instance (falls back to defaults). */
    fun get(context: Context, appWidgetId: Int, designNum: Int): MusicCustomization {
        // Only the first lookup for an id touches prefs; later calls reuse the cached value.
        if (appWidgetId !in configs) {
            configs[appWidgetId] = adoptPending(context, appWidgetId, designNum)
                ?: MusicCustomizationPrefs.load(context, appWidgetId, designNum)
        }
        // The fallback covers a null stored in the map, as the loaded value may be null.
        return configs[appWidgetId] ?: MusicCustomization.DEFAULT
    }

    /** Returns the customization for the widget instance without adopting a pending one. */
    fun peek(context: Context, appWidgetId: Int, designNum: Int): MusicCustomization {
        // Once peek caches an id, a later get skips adoption for that id.
        if (appWidgetId !in configs) {
            configs[appWidgetId] = MusicCustomizationPrefs.load(context, appWidgetId, designNum)
        }
        return configs[appWidgetId] ?: MusicCustomization.DEFAULT
    }

    /** Persists + publishes a new configuration for the widget instance. */
    fun set(context: Context, appWidgetId: Int, designNum: Int, config: MusicCustomization) {
        MusicCustomizationPrefs.save(context, appWidgetId, config)
        // Also records the config as the last one for this design number.
        MusicCustomizationPrefs.saveLast(context, designNum, config)
        // Updating the map last means readers see the new config only after both saves.
        configs[appWidgetId] = config
    }
}
