/*
 * Keeps an in-memory, Compose-observable cache of per-widget customizations keyed by app widget
 * id, filled from SystemCustomizationPrefs the first time an id is read. Once an id is cached,
 * later reads return it without touching storage, so set is the way to change it.
 */
package com.quarora.app.presentation.widgets.system.designs

import android.content.Context
import androidx.compose.runtime.mutableStateMapOf

object SystemController {
    private val configs = mutableStateMapOf<Int, SystemCustomization>()

    /**
     * Saves a consumed pending customization under this widget id so later loads for the id find
     * it; returns null when none is pending.
     */
    private fun adoptPending(context: Context, appWidgetId: Int, designNum: Int): SystemCustomization? {
        val pending = SystemCustomizationPrefs.consumePending(context, designNum) ?: return null
        SystemCustomizationPrefs.save(context, appWidgetId, pending)
        return pending
    }

    fun get(
        context: Context,
        appWidgetId: Int,
        designNum: Int,
    ): SystemCustomization {
        if (!configs.containsKey(appWidgetId)) {
            configs[appWidgetId] = adoptPending(context, appWidgetId, designNum)
                ?: SystemCustomizationPrefs.load(context, appWidgetId, designNum)
        }
        return configs[appWidgetId] ?: SystemCustomization.DEFAULT
    }

    fun peek(
        context: Context,
        appWidgetId: Int,
        designNum: Int,
    ): SystemCustomization {
        // Unlike get, this never consumes a pending customization.
        if (!configs.containsKey(appWidgetId)) {
            configs[appWidgetId] = SystemCustomizationPrefs.load(context, appWidgetId, designNum)
        }
        return configs[appWidgetId] ?: SystemCustomization.DEFAULT
    }

    fun set(
        context: Context,
        appWidgetId: Int,
        designNum: Int,
        config: SystemCustomization,
    ) {
        SystemCustomizationPrefs.save(context, appWidgetId, config)
        SystemCustomizationPrefs.saveLast(context, designNum, config)
        configs[appWidgetId] = config
    }
}
