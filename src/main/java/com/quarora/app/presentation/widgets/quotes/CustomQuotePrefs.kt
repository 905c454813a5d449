package com.quarora.app.presentation.widgets.quotes

import android.content.Context

/** Stores the single user-authored quote for a specific custom quote widget instance. */
object CustomQuotePrefs {
    private const val PREFS_NAME = "crystal_widget_prefs"
    /**
     * Example: id 7 and field "text" give "custom_quote_7_text". The file is shared with other
     * settings, so this prefix keeps the keys apart.
     */
    private fun key(appWidgetId: Int, field: String) = "custom_quote_${appWidgetId}_$field"

    fun load(context: Context, appWidgetId: Int): CustomQuoteConfig? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Text decides whether a quote exists; a missing author alone still yields a quote, with
        // "" as its author.
        val text = prefs.getString(key(appWidgetId, "text"), null) ?: return null
        val author = prefs.getString(key(appWidgetId, "author"), "").orEmpty()
        return CustomQuoteConfig(text, author)
    }

    fun save(context: Context, appWidgetId: Int, config: CustomQuoteConfig) {
        // commit() writes synchronously, so the quote is on disk before the widget re-reads it.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString(key(appWidgetId, "text"), config.text)
            .putString(key(appWidgetId, "author"), config.author)
            .commit()
    }

    /**
     * Keyed by class name, so only one pending quote exists per receiver; a second savePending
     * overwrites the first.
     */
    private fun pendingKey(receiverName: String, field: String) = "custom_quote_pending_${receiverName}_$field"

    /**
     * Stores a quote keyed by the receiver's class name rather than an instance id, for cases
     * where the specific widget instance doesn't have an appWidgetId yet.
     */
    fun savePending(context: Context, receiverName: String, config: CustomQuoteConfig) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString(pendingKey(receiverName, "text"), config.text)
            .putString(pendingKey(receiverName, "author"), config.author)
            .commit()
    }

    /** Returns and deletes the pending quote for this receiver, if there is one. */
    fun consumePending(context: Context, receiverName: String): CustomQuoteConfig? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val text = prefs.getString(pendingKey(receiverName, "text"), null) ?: return null
        val author = prefs.getString(pendingKey(receiverName, "author"), "").orEmpty()
        // Removed before returning so the same pending quote cannot be adopted by two widgets.
        prefs.edit()
            .remove(pendingKey(receiverName, "text"))
            .remove(pendingKey(receiverName, "author"))
            .commit()
        return CustomQuoteConfig(text, author)
    }
}
