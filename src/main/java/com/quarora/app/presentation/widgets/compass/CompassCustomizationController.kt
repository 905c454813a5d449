/*
 * Keeps an in-memory cache of compass settings per widget id on top of CompassCustomizationPrefs.
 * Each entry is filled from storage on first request, and every change is written through to
 * storage. Because the cache is a Compose snapshot state map, composables that read an entry
 * recompose when set replaces it.
 */
package com.quarora.app.presentation.widgets.compass

import android.content.Context
import androidx.compose.runtime.mutableStateMapOf

object CompassCustomizationController {
    /**
     * Entries last for the life of the process. Once an id is cached, neither get nor peek reads
     * storage for it again.
     */
    private val configs = mutableStateMapOf<Int, CompassCustomization>()

    private fun adoptPending(context: Context, appWidgetId: Int, designNum: Int): CompassCustomization? {
        val pending = CompassCustomizationPrefs.consumePending(context, designNum) ?: return null
        CompassCustomizationPrefs.save(context, appWidgetId, pending)
        return pending
    }

    /**
     * On first access a pending config wins, and it is consumed and saved under this id. Only the
     * first widget to call get after savePending receives it.
     */
    fun get(context: Context, appWidgetId: Int, designNum: Int): CompassCustomization {
        if (!configs.containsKey(appWidgetId)) {
            val adopted = adoptPending(context, appWidgetId, designNum)
            configs[appWidgetId] = adopted
                ?: CompassCustomizationPrefs.load(context, appWidgetId, designNum)
        }
        return configs[appWidgetId] ?: CompassCustomization.DEFAULT
    }

    /**
     * Unlike get, leaves any pending config in place.
     */
    fun peek(context: Context, appWidgetId: Int, designNum: Int): CompassCustomization {
        if (!configs.containsKey(appWidgetId)) {
            configs[appWidgetId] = CompassCustomizationPrefs.load(context, appWidgetId, designNum)
        }
        return configs[appWidgetId] ?: CompassCustomization.DEFAULT
    }

    /**
     * Writes the per-id and last-used-per-design slots before updating the cache.
     */
    fun set(context: Context, appWidgetId: Int, designNum: Int, config: CompassCustomization) {
        CompassCustomizationPrefs.save(context, appWidgetId, config)
        CompassCustomizationPrefs.saveLast(context, designNum, config)
        configs[appWidgetId] = config
    }
}
