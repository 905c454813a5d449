/*
 * Same as Group4AppWidget except for its receiver and its second number, which is 2 rather than 4.
 */
package com.quarora.app.presentation.widgets.groupapp

class Group4AppGridWidget : GroupAppWidget(
    Group4AppGridWidgetReceiver::class.java,
    "Custom Name",
    4,
    2,
    listOf("", "", "", ""),
    listOf("", "", "", ""),
    listOf("💬", "📸", "🎵", "🌐")
)
