/*
 * Keeps each widget's analog clock customization in a Compose state map and caches rendered
 * clock-face bitmaps. get fills the map once per id. It first tries to adopt a pending
 * customization for an id with nothing saved, and otherwise loads from prefs. peek reads without
 * filling the map, and set persists a config and updates the map. faceBitmap turns a config plus
 * time and size into a bitmap, rendering only when no cached face matches every input.
 */
package com.quarora.app.presentation.widgets.analogclock

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.mutableStateMapOf
import com.quarora.app.data.time.AnalogDesignRenderer
import com.quarora.app.domain.model.ClockSnapshot

/**
 * Analog design-1 render controller: per-id customization config (with a
 * pending adoption slot that the first lookup for an id with nothing saved takes over) + the
 * glass-face bitmap LRU cache.
 */
object AnalogDesign1Controller {

    /**
     * Holds every input that changes the rendered pixels, so data-class equality decides cache
     * hits; a different time or any changed config field is a miss.
     */
    private data class FaceKey(
        val design: Int,
        val renderSize: Int,
        val time: ClockSnapshot,
        val showHands: Boolean,
        val showSecondHand: Boolean,
        val config: AnalogDesign1Customization,
    )

    /**
     * With access order, putting a fifth key evicts whichever face was read or written least
     * recently.
     */
    private const val FACE_CACHE_MAX = 4

    /**
     * Composition that reads this map sees updates made by get or set.
     */
    private val configs = mutableStateMapOf<Int, AnalogDesign1Customization>()

    // Access-ordered, so the least recently used face is dropped first.
    private val faceCache = object : LinkedHashMap<FaceKey, Bitmap>(8, 0.75f, true) {
        // Runs after each put; returning true removes the eldest entry, capping the cache at
        // FACE_CACHE_MAX.
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<FaceKey, Bitmap>): Boolean =
            size > FACE_CACHE_MAX
    }

    /**
     * Returns null when this id already has a saved config or no pending one exists; otherwise
     * saves the pending config under this id, so later loads find it.
     */
    private fun adoptPending(context: Context, appWidgetId: Int): AnalogDesign1Customization? {
        if (AnalogDesign1CustomizationPrefs.hasSaved(context, appWidgetId)) return null
        val pending = AnalogDesign1CustomizationPrefs.consumePending(context) ?: return null
        AnalogDesign1CustomizationPrefs.save(context, appWidgetId, pending)
        return pending
    }

    fun faceBitmap(
        context: Context,
        design: Int,
        renderSize: Int,
        time: ClockSnapshot,
        showHands: Boolean,
        config: AnalogDesign1Customization,
        showSecondHand: Boolean = true,
    ): Bitmap {
        val key = FaceKey(design, renderSize, time, showHands, showSecondHand, config)
        // The lock covers only map access, not the render, so rendering never blocks other
        // lookups.
        synchronized(faceCache) { faceCache[key] }?.let { return it }
        val bmp = AnalogDesignRenderer.render(
            sizePx = (renderSize * config.sizePercent / 100).coerceAtLeast(1),
            time = time,
            design = design,
            seconds = showHands,
            showSecondHand = showSecondHand,
            context = context,
            ringColorArgb = config.ringColorArgb,
            handScale = config.handScalePercent / 100f,
            showDate = config.dateEnabled,
            showTicks = config.showTicks,
            dateFormat = config.dateFormat,
            showBackground = config.backgroundEnabled,
            backgroundStyle = config.backgroundStyle,
        )
        synchronized(faceCache) { faceCache[key] = bmp }
        return bmp
    }

    fun get(context: Context, appWidgetId: Int): AnalogDesign1Customization {
        // Testing key presence means prefs are read at most once per id; later calls return the
        // in-memory entry.
        if (!configs.containsKey(appWidgetId)) {
            configs[appWidgetId] = adoptPending(context, appWidgetId)
                ?: AnalogDesign1CustomizationPrefs.load(context, appWidgetId)
        }
        return configs[appWidgetId] ?: AnalogDesign1Customization.DEFAULT
    }

    /** Read-only variant — never adopts the pending slot. */
    fun peek(context: Context, appWidgetId: Int): AnalogDesign1Customization {
        // Nothing is stored here, so repeated peeks re-read prefs until get or set fills the map.
        return configs[appWidgetId] ?: AnalogDesign1CustomizationPrefs.load(context, appWidgetId)
    }

    fun set(
        context: Context,
        appWidgetId: Int,
        config: AnalogDesign1Customization,
    ) {
        // Persists under this id, then as the last-applied style, then updates the state map so
        // observers redraw.
        AnalogDesign1CustomizationPrefs.save(context, appWidgetId, config)
        // Also remember the last applied style.
        AnalogDesign1CustomizationPrefs.saveLast(context, config)
        configs[appWidgetId] = config
    }
}
