package com.quarora.app.presentation.widgets.game

import android.content.Context
import androidx.compose.runtime.mutableStateMapOf

/**
 * Holds the game widget customizations in compose's snapshot state, keyed by
 * app widget id.
 */
object GameController {

    /**
     * This is a snapshot state map, so composables that read an entry recompose when set()
     * replaces it.
     */
    private val configs = mutableStateMapOf<Int, GameCustomization>()

    /**
     * consumePending ignores design, so whichever id with nothing saved of its own reaches here
     * first takes the staged config. It is saved under that id so later loads find it.
     */
    private fun adoptPending(context: Context, appWidgetId: Int, design: Int): GameCustomization? {
        if (GameCustomizationPrefs.hasSaved(context, appWidgetId)) return null
        val pending = GameCustomizationPrefs.consumePending(context, design) ?: return null
        GameCustomizationPrefs.save(context, appWidgetId, pending)
        return pending
    }

    /** Cached read: on first access adopts a pending staged config and pins it to
     * this id, else loads this id's saved config. */
    fun get(context: Context, appWidgetId: Int, design: Int): GameCustomization {
        // Once an id is cached it is never reloaded. Prefs writes that bypass set() are not seen
        // here.
        if (!configs.containsKey(appWidgetId)) {
            configs[appWidgetId] = adoptPending(context, appWidgetId, design)
                ?: GameCustomizationPrefs.load(context, appWidgetId, design)
        }
        // The fallback cannot fire after the put above. It only satisfies the nullable map lookup.
        return configs[appWidgetId] ?: GameCustomization.DEFAULT
    }

    /** Read for renderers: loads this id's saved config into the cache. Never
     * adopts a pending config or persists. */
    fun peek(context: Context, appWidgetId: Int, design: Int): GameCustomization {
        // If peek caches an id first, a later get() finds the entry and never adopts a pending
        // config for it.
        if (!configs.containsKey(appWidgetId)) {
            configs[appWidgetId] = GameCustomizationPrefs.load(context, appWidgetId, design)
        }
        return configs[appWidgetId] ?: GameCustomization.DEFAULT
    }

    /**
     * Writes the per-id value first, then the per-design last value, then the cache.
     */
    fun set(context: Context, appWidgetId: Int, design: Int, config: GameCustomization) {
        GameCustomizationPrefs.save(context, appWidgetId, config)
        GameCustomizationPrefs.saveLast(context, design, config)
        configs[appWidgetId] = config
    }
}
