package com.quarora.app.presentation.widgets.worldclock

import android.appwidget.AppWidgetManager
import android.content.Context
import androidx.compose.runtime.mutableStateMapOf
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.glance.appwidget.updateAll
import androidx.glance.state.PreferencesGlanceStateDefinition

/**
 * Store terpusat customization World Clock.
 *
 *  - get() = cache memori reaktif per appWidgetId (Compose state), di-seed per widget dari
 *            pending pref (consumePending) lalu dari storage per-widget.
 *  - save()/set() = tulis ke cache + WorldClockCustomizationPrefs; set() juga menyentuh
 *                   state Glance dan memaksa render ulang widget sesuai desain.
 */
object WorldClockController {

    private val SAVES = intPreferencesKey("world_clock_saves")

    /**
     * Customization per-widget di dalam satu map Compose observable (id -> customization).
     * Di-seed di get(); perubahan nilai ikut memicu recompose.
     */
    private val memoryCache = mutableStateMapOf<Int, WorldClockCustomization>()

    /**
     * Tarik-sekali pending legacy. Non-null jika user sempat mengatur desain sebelum widget
     * ditambah; lalu di-adopsi ke key per-instance.
     */
    private fun adoptPending(context: Context, appWidgetId: Int, designNum: Int): WorldClockCustomization? {
        // Consuming the pending value here means it is adopted by the first widget id with no saved
        // values of its own that reads it; a later id falls back to its own storage.
        if (WorldClockCustomizationPrefs.hasSaved(context, appWidgetId)) return null
        val pending = WorldClockCustomizationPrefs.consumePending(context, designNum) ?: return null
        // Persist under the per-instance key before returning, so the value survives after the
        // pending slot is emptied and the cache is lost.
        WorldClockCustomizationPrefs.save(context, appWidgetId, pending, designNum)
        return pending
    }

    /**
     * Baca customization untuk render.
     *  - appWidgetId valid → seed-once dari pending (consumePending) lalu storage per-widget.
     *  - appWidgetId 0 → pending (consumePending) menang; fallback loadLast.
     */
    fun get(context: Context, appWidgetId: Int, designNum: Int): WorldClockCustomization {
        // Id 0 is never cached: each call re-reads storage, and a pending value found here is
        // consumed without being stored per widget.
        if (appWidgetId == 0) {
            val pending = WorldClockCustomizationPrefs.consumePending(context, designNum)
            return pending ?: WorldClockCustomizationPrefs.loadLast(context, designNum)
        }
        // Storage is read only on the first get per id; afterwards the cached value wins until
        // save or set replaces it.
        if (!memoryCache.containsKey(appWidgetId)) {
            memoryCache[appWidgetId] = adoptPending(context, appWidgetId, designNum)
                ?: WorldClockCustomizationPrefs.load(context, appWidgetId, designNum)
        }
        // The fallback is defensive: the branch above always fills the entry for a nonzero id.
        return memoryCache[appWidgetId] ?: WorldClockCustomization.DEFAULT
    }

    /** Kembalikan isi cache memori untuk widget ini tanpa memuat dari storage. */
    fun peek(appWidgetId: Int): WorldClockCustomization? = memoryCache[appWidgetId]

    /**
     * Tulis customization ke storage & perbarui cache. Non-suspend:
     *  - appWidgetId valid → cache[id] + storage per-instance.
     *  - appWidgetId 0     → hanya storage.
     */
    fun save(
        context: Context,
        appWidgetId: Int,
        config: WorldClockCustomization,
        designNum: Int = 1,
    ) {
        // Id 0 is kept out of the cache so that get for id 0 keeps reading pending and last values
        // from storage.
        if (appWidgetId != 0) memoryCache[appWidgetId] = config
        WorldClockCustomizationPrefs.save(context, appWidgetId, config, designNum)
    }

    /**
     * Tulis customization lalu dorong render glance.
     * Membawa designNum secara eksplisit agar update diarahkan ke desain yang benar.
     * Kegagalan update tidak dilempar ke pemanggil.
     */
    suspend fun set(
        context: Context,
        appWidgetId: Int,
        config: WorldClockCustomization,
        designNum: Int,
    ) {
        // Cache + storage
        save(context, appWidgetId, config, designNum)

        // Same assignment as inside save; harmless to repeat.
        if (appWidgetId != 0) memoryCache[appWidgetId] = config

        // Tulis ulang state Glance instance ini lalu render ulang instance tersebut.
        try {
            val glanceId = GlanceAppWidgetManager(context).getGlanceIdBy(appWidgetId)
            // A running widget redraws only when its state changes, so the touch counts the saves.
            updateAppWidgetState(context, PreferencesGlanceStateDefinition, glanceId) { prefs ->
                prefs.toMutablePreferences().apply { this[SAVES] = (this[SAVES] ?: 0) + 1 }
            }
            // The placed widget's own receiver picks the widget, so a colour variant is redrawn as
            // itself; without one, any designNum other than 1 or 2 is routed to the strip receiver.
            val receiverClass = AppWidgetManager.getInstance(context).getAppWidgetInfo(appWidgetId)
                ?.provider?.let { Class.forName(it.className) } ?: when (designNum) {
                1 -> WorldClockListWidgetReceiver::class.java
                2 -> WorldClockGridWidgetReceiver::class.java
                else -> WorldClockStripWidgetReceiver::class.java
            }
            getWorldClockWidgetInstance(receiverClass).update(context, glanceId)
        } catch (e: Exception) {
            // Failure here is only logged, so the updateAll below still runs.
            e.printStackTrace()
        }

        // Render ulang semua widget dengan desain yang sama.
        try {
            when (designNum) {
                // Only the base widget class for each design is refreshed; colour variant
                // receivers are not named here.
                1 -> WorldClockListWidget().updateAll(context)
                2 -> WorldClockGridWidget().updateAll(context)
                else -> WorldClockStripWidget().updateAll(context)
            }
        } catch (e: Exception) {
        }
    }
}
