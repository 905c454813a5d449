package com.quarora.app.presentation.widgets.quotes

import android.content.Context
import androidx.compose.runtime.mutableStateMapOf

/**
 * Keeps configured custom quotes in memory, loading each widget's entry from
 * [CustomQuotePrefs] on first access.
 */
object CustomQuoteController {
    /**
     * A stored null value means the lookup already ran and found nothing, so get checks
     * containsKey rather than comparing with null. Being Compose state, writes here recompose
     * content that reads the map.
     */
    private val configs = mutableStateMapOf<Int, CustomQuoteConfig?>()

    /**
     * Picks up a quote saved for this receiver before the widget had an [appWidgetId], and
     * stores it under that id. [CustomQuotePrefs.consumePending] deletes the pending entry, so
     * it is adopted only once.
     */
    private fun adoptPending(context: Context, appWidgetId: Int): CustomQuoteConfig? {
        val consumed = CustomQuotePrefs.consumePending(
            context, CustomQuoteWidgetReceiver::class.java.name
        ) ?: return null
        CustomQuotePrefs.save(context, appWidgetId, consumed)
        return consumed
    }

    fun get(context: Context, appWidgetId: Int): CustomQuoteConfig? {
        // Prefs are read only on the first access per id; later saves made directly through
        // CustomQuotePrefs are not seen until the process restarts.
        if (!configs.containsKey(appWidgetId)) {
            configs[appWidgetId] = CustomQuotePrefs.load(context, appWidgetId)
                ?: adoptPending(context, appWidgetId)
        }
        return configs[appWidgetId]
    }

    fun set(context: Context, appWidgetId: Int, config: CustomQuoteConfig) {
        // Persisted first, so the in-memory value never shows a quote that storage lacks.
        CustomQuotePrefs.save(context, appWidgetId, config)
        configs[appWidgetId] = config
    }
}
