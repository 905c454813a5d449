/*
 * Keeps a Compose-observable map from widget id to AlarmClockCustomization, filled lazily from
 * AlarmClockCustomizationPrefs on first access. set updates both storage and the map, and no
 * method removes entries.
 */
package com.quarora.app.presentation.widgets.time.alarm

import android.content.Context
import androidx.compose.runtime.mutableStateMapOf

/**
 * Process-wide observable store for alarm clock customization.
 */
object AlarmClockController {
    private val configs = mutableStateMapOf<Int, AlarmClockCustomization>()

    /**
     * On first access, any pending customization is consumed and saved under this id; otherwise
     * the stored per-id values are loaded. Since consumePending clears the slot, only the first
     * uncached widget queried afterward receives it.
     */
    fun get(context: Context, appWidgetId: Int): AlarmClockCustomization {
        if (!configs.containsKey(appWidgetId)) {
            var loaded = AlarmClockCustomizationPrefs.consumePending(context)?.also { pending ->
                AlarmClockCustomizationPrefs.save(context, appWidgetId, pending)
            }
            if (loaded == null) {
                loaded = AlarmClockCustomizationPrefs.load(context, appWidgetId)
            }
            configs[appWidgetId] = loaded
        }
        return configs[appWidgetId] ?: AlarmClockCustomization.DEFAULT
    }

    /**
     * Fills the cache like get but never consumes the pending slot, so it cannot claim a
     * customization meant for another widget.
     */
    fun peek(context: Context, appWidgetId: Int): AlarmClockCustomization {
        if (!configs.containsKey(appWidgetId)) {
            configs[appWidgetId] = AlarmClockCustomizationPrefs.load(context, appWidgetId)
        }
        return configs[appWidgetId] ?: AlarmClockCustomization.DEFAULT
    }

    /**
     * Both stored copies are written before the map changes, and the last-used copy is refreshed
     * on every call.
     */
    fun set(context: Context, appWidgetId: Int, config: AlarmClockCustomization) {
        AlarmClockCustomizationPrefs.save(context, appWidgetId, config)
        AlarmClockCustomizationPrefs.saveLast(context, config)
        configs[appWidgetId] = config
    }
}
