/*
 * Six-entry variant bound to Group6AppWidgetReceiver, passing 6 and 3, two six-item empty lists
 * and six emoji.
 */
package com.quarora.app.presentation.widgets.groupapp

class Group6AppWidget : GroupAppWidget(
    Group6AppWidgetReceiver::class.java,
    "Custom Name",
    6,
    3,
    listOf("", "", "", "", "", ""),
    listOf("", "", "", "", "", ""),
    listOf("💬", "📸", "👥", "🎵", "📺", "🌐")
)
