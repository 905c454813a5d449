/*
 * Four-entry variant bound to Group4AppWidgetReceiver, passing 4 for both numeric arguments and
 * four emoji.
 */
package com.quarora.app.presentation.widgets.groupapp

class Group4AppWidget : GroupAppWidget(
    Group4AppWidgetReceiver::class.java,
    "Custom Name",
    4,
    4,
    listOf("", "", "", ""),
    listOf("", "", "", ""),
    listOf("💬", "📸", "🎵", "🌐")
)
