/*
 * Keeps an in-memory, Compose-observable cache of per-widget calendar settings keyed by
 * appWidgetId, backed by CalendarCustomizationPrefs. get fills a cache miss by claiming any
 * pending configuration and saving it under that id, otherwise loading stored values. peek fills a
 * miss only from stored values and leaves the pending entry alone. set writes to storage and the
 * global "last" slot before updating the cache.
 */
package com.quarora.app.presentation.widgets.calendar

import android.content.Context
import androidx.compose.runtime.mutableStateMapOf

object CalendarController {
    private val configs = mutableStateMapOf<Int, CalendarCustomization>()

    /**
     * consumePending clears the pending entry, so only the first widget that misses the cache in
     * get receives it; saving it keeps the config after a cache reset.
     */
    private fun adoptPending(context: Context, appWidgetId: Int): CalendarCustomization? =
        CalendarCustomizationPrefs.consumePending(context)?.also {
            CalendarCustomizationPrefs.save(context, appWidgetId, it)
        }

    fun get(context: Context, appWidgetId: Int): CalendarCustomization {
        // Once an id is cached, storage is not read again for it, so edits made directly through
        // the prefs object stay invisible here.
        if (!configs.containsKey(appWidgetId)) {
            val pending = adoptPending(context, appWidgetId)
            configs[appWidgetId] = pending ?: CalendarCustomizationPrefs.load(context, appWidgetId)
        }
        return configs[appWidgetId] ?: CalendarCustomization.DEFAULT
    }

    fun peek(context: Context, appWidgetId: Int): CalendarCustomization {
        if (!configs.containsKey(appWidgetId)) {
            configs[appWidgetId] = CalendarCustomizationPrefs.load(context, appWidgetId)
        }
        return configs[appWidgetId] ?: CalendarCustomization.DEFAULT
    }

    fun set(context: Context, appWidgetId: Int, config: CalendarCustomization) {
        CalendarCustomizationPrefs.save(context, appWidgetId, config)
        CalendarCustomizationPrefs.saveLast(context, config)
        configs[appWidgetId] = config
    }
}
