package com.quarora.app.core.util

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import com.quarora.app.R

/**
 * Poppins typefaces for text drawn into bitmaps. [init] loads them once from the font resources;
 * a call with a null context, or one whose font cannot be loaded, gets what init loaded, or else
 * the platform default of that weight.
 */
object PoppinsTypefaceHelper {

    private val cache = HashMap<String, Typeface>()

    fun init(context: Context) {
        listOf("light", "regular", "medium", "bold").forEach { getByWeight(context, it) }
    }

    fun get(context: Context?, bold: Boolean): Typeface = getByWeight(context, if (bold) "bold" else "regular")

    /** "light", "regular", "medium" or "bold"; any other weight reads as regular. */
    fun getByWeight(context: Context?, weight: String): Typeface {
        // Matching is exact and case-sensitive. "Bold" or "semibold" both read as regular.
        val key = if (weight in listOf("light", "medium", "bold")) weight else "regular"
        // The lock spans the lookup and the load, so two threads never load the same weight at
        // once. The cache is a plain HashMap.
        synchronized(cache) {
            cache[key]?.let { return it }
            val res = when (key) {
                "light" -> R.font.poppins_light
                "medium" -> R.font.poppins_medium
                "bold" -> R.font.poppins_bold
                else -> R.font.poppins_regular
            }
            // A default returned for a null context or a failed load is not cached, so a later
            // call with a context retries the font.
            val typeface = context?.let { runCatching { ResourcesCompat.getFont(it.applicationContext ?: it, res) }.getOrNull() }
                ?: return if (key == "bold") Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            cache[key] = typeface
            return typeface
        }
    }
}
