/*
 * Caches each widget's clock customization in a Compose snapshot state map, so composables that
 * read it recompose when a value changes, and fills cache misses from SharedPreferences through
 * DigitalClockCustomizationPrefs. get adopts a pending picker selection the first time it sees an
 * id, while peek only loads what is stored. set writes the per-widget record and the per-design
 * last record before it updates the cache. Because the cache is checked first, once an id is
 * cached neither get nor peek rereads storage or consumes a pending selection.
 */
package com.quarora.app.presentation.widgets.digitalclock

import android.content.Context
import androidx.compose.runtime.mutableStateMapOf

object DigitalClockController {
    /**
     * Keyed by appWidgetId and held for the life of the process; no code in this object removes an
     * entry.
     */
    private val configs = mutableStateMapOf<Int, DigitalClockCustomization>()

    /**
     * Takes over a pending selection made in the preview picker as this widget's
     * initial state and persists it for [appWidgetId].
     */
    private fun adoptPending(context: Context, appWidgetId: Int): DigitalClockCustomization? {
        val pending = DigitalClockCustomizationPrefs.consumePending(context) ?: return null
        DigitalClockCustomizationPrefs.save(context, appWidgetId, pending)
        return pending
    }

    fun get(context: Context, appWidgetId: Int, design: Int): DigitalClockCustomization {
        // Only the first read of an id can adopt a pending selection. If peek cached the id first,
        // the pending slot is left for whichever widget calls get next.
        if (!configs.containsKey(appWidgetId)) {
            val adopted = adoptPending(context, appWidgetId)
            configs[appWidgetId] = adopted
                ?: DigitalClockCustomizationPrefs.load(context, appWidgetId, design)
        }
        return configs[appWidgetId] ?: DigitalClockCustomization(
            accentColorArgb = getDefaultDigitalClockAccentColor(design)
        )
    }

    /** Like [get], but never adopts a pending selection. */
    fun peek(context: Context, appWidgetId: Int, design: Int): DigitalClockCustomization {
        if (!configs.containsKey(appWidgetId)) {
            configs[appWidgetId] = DigitalClockCustomizationPrefs.load(context, appWidgetId, design)
        }
        return configs[appWidgetId] ?: DigitalClockCustomization(
            accentColorArgb = getDefaultDigitalClockAccentColor(design)
        )
    }

    fun set(context: Context, appWidgetId: Int, design: Int, config: DigitalClockCustomization) {
        // The per-widget commit finishes before the cache changes, so storage holds the value by
        // the time observers recompose.
        DigitalClockCustomizationPrefs.save(context, appWidgetId, config)
        DigitalClockCustomizationPrefs.saveLast(context, design, config)
        configs[appWidgetId] = config
    }
}
