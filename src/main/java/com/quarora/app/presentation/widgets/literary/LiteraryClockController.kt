/*
 * Caches each widget's customization in memory, keyed by app widget id, and backs it with
 * LiteraryClockCustomizationPrefs. Prefs are read only on the first get or peek for an id in a
 * process, and set writes through to prefs before updating the cache.
 */
package com.quarora.app.presentation.widgets.literary

import android.content.Context
import androidx.compose.runtime.mutableStateMapOf

object LiteraryClockController {

    /**
     * A snapshot state map, so compositions that read a config see later set calls.
     */
    private val configs = mutableStateMapOf<Int, LiteraryClockCustomization>()

    /**
     * A pending customization is consumed once and persisted under the first widget id with no
     * saved customization of its own that asks, tying a freshly created config to its widget.
     */
    private fun adoptPending(context: Context, appWidgetId: Int): LiteraryClockCustomization? {
        // This is checked first so that a widget with its own saved config never consumes a
        // pending one.
        if (LiteraryClockCustomizationPrefs.hasSaved(context, appWidgetId)) return null
        val pending = LiteraryClockCustomizationPrefs.consumePending(context) ?: return null
        LiteraryClockCustomizationPrefs.save(context, appWidgetId, pending)
        return pending
    }

    fun get(context: Context, appWidgetId: Int): LiteraryClockCustomization {
        // Only the first lookup for an id reaches prefs. After that, the cached value is returned
        // even if prefs change outside set.
        if (!configs.containsKey(appWidgetId)) {
            configs[appWidgetId] = adoptPending(context, appWidgetId)
                ?: LiteraryClockCustomizationPrefs.load(context, appWidgetId)
        }
        return configs[appWidgetId] ?: LiteraryClockCustomization.DEFAULT
    }

    fun peek(context: Context, appWidgetId: Int): LiteraryClockCustomization {
        // peek never consumes the pending customization. If peek caches an id first, a later get
        // for that id skips adoption.
        if (!configs.containsKey(appWidgetId)) {
            configs[appWidgetId] = LiteraryClockCustomizationPrefs.load(context, appWidgetId)
        }
        return configs[appWidgetId] ?: LiteraryClockCustomization.DEFAULT
    }

    fun set(context: Context, appWidgetId: Int, config: LiteraryClockCustomization) {
        LiteraryClockCustomizationPrefs.save(context, appWidgetId, config)
        // The config is also stored as the most recent one, apart from its per-widget save.
        LiteraryClockCustomizationPrefs.saveLast(context, config)
        configs[appWidgetId] = config
    }
}
