package com.quarora.app.presentation.widgets.weather

import android.content.Context
import androidx.compose.runtime.mutableStateMapOf

/**
 * Caché observable en memoria de la personalización de cada widget del Clima, respaldada por
 * [WeatherCustomizationPrefs].
 */
object WeatherController {

    /**
     * A Compose state map lets readers recompose when one widget's entry changes.
     */
    private val configs = mutableStateMapOf<Int, WeatherCustomization>()

    private fun adoptPending(context: Context, appWidgetId: Int, designNum: Int): WeatherCustomization? {
        if (WeatherCustomizationPrefs.hasSaved(context, appWidgetId)) return null
        val pending = WeatherCustomizationPrefs.consumePending(context, designNum) ?: return null
        // The pending value is consumed, so it is saved per widget right away to survive a reload.
        WeatherCustomizationPrefs.save(context, appWidgetId, pending)
        return pending
    }

    // En el primer acceso adopta la configuración pendiente del diseño; si no hay, carga la guardada.
    fun get(context: Context, appWidgetId: Int, designNum: Int): WeatherCustomization {
        // Pending config is adopted only on the first access in this process. Once an id is
        // cached, later pending values are left alone.
        if (appWidgetId !in configs) {
            configs[appWidgetId] = adoptPending(context, appWidgetId, designNum)
                ?: WeatherCustomizationPrefs.load(context, appWidgetId, designNum)
        }
        return configs[appWidgetId] ?: WeatherCustomization.DEFAULT
    }

    // Como get, pero sin adoptar la configuración pendiente.
    fun peek(context: Context, appWidgetId: Int, designNum: Int): WeatherCustomization =
        configs.getOrPut(appWidgetId) { WeatherCustomizationPrefs.load(context, appWidgetId, designNum) }

    fun set(context: Context, appWidgetId: Int, designNum: Int, config: WeatherCustomization) {
        WeatherCustomizationPrefs.save(context, appWidgetId, config)      // a ESTE widget
        // This overwrites the design's last config, which may be seeded for later widgets of that
        // design.
        WeatherCustomizationPrefs.saveLast(context, designNum, config) // "última config" de su diseño
        // The cache is updated after both writes, so observers never see a config that was not
        // persisted.
        configs[appWidgetId] = config
    }
}
