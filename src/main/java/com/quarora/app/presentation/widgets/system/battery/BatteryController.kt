package com.quarora.app.presentation.widgets.system.battery

import android.content.Context
import androidx.compose.runtime.mutableStateMapOf

/**
 * In-memory mirror of all battery widget customizations (keyed by appWidgetId).
 *
 * A pending selection, if one is parked, is adopted against the real appWidgetId the first
 * time a widget is read through [get].
 */
object BatteryController {
    /**
     * Compose state map, so UI reading an entry recomposes when set replaces it; entries are never
     * evicted.
     */
    private val configs = mutableStateMapOf<Int, BatteryCustomization>()

    /**
     * Returns null when nothing is pending; otherwise persists the adopted selection under this
     * appWidgetId before it is cached.
     */
    private fun adoptPending(context: Context, appWidgetId: Int, designNum: Int): BatteryCustomization? {
        val adopted = BatteryCustomizationPrefs.consumePending(context, designNum) ?: return null
        BatteryCustomizationPrefs.save(context, appWidgetId, adopted)
        return adopted
    }

    /** Seeds from a pending selection once per widget not yet cached. */
    fun get(context: Context, appWidgetId: Int, designNum: Int): BatteryCustomization {
        // Checked with containsKey so pending is consumed at most once per widget per process;
        // later reads hit the cache.
        if (!configs.containsKey(appWidgetId)) {
            configs[appWidgetId] = adoptPending(context, appWidgetId, designNum)
                ?: BatteryCustomizationPrefs.load(context, appWidgetId, designNum)
        }
        // The map never holds null here, so DEFAULT is only a fallback for the type.
        return configs[appWidgetId] ?: BatteryCustomization.DEFAULT
    }

    /** Plain read — never adopts pending. */
    fun peek(context: Context, appWidgetId: Int, designNum: Int): BatteryCustomization {
        // Caches the loaded value too, so a later get for the same id will not adopt pending.
        if (!configs.containsKey(appWidgetId)) {
            configs[appWidgetId] = BatteryCustomizationPrefs.load(context, appWidgetId, designNum)
        }
        return configs[appWidgetId] ?: BatteryCustomization.DEFAULT
    }

    /**
     * Per-widget prefs, last-used for the design and the cache are all updated; the cache write
     * comes last.
     */
    fun set(context: Context, appWidgetId: Int, designNum: Int, config: BatteryCustomization) {
        BatteryCustomizationPrefs.save(context, appWidgetId, config)
        // Written with apply, so unlike the per-widget commit it may not be on disk when set
        // returns.
        BatteryCustomizationPrefs.saveLast(context, designNum, config)
        configs[appWidgetId] = config
    }
}
