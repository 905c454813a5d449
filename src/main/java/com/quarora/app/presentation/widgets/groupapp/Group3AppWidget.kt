/*
 * Three-entry variant bound to Group3AppWidgetReceiver, passing 3 for both numbers and three
 * default emoji.
 */
package com.quarora.app.presentation.widgets.groupapp

class Group3AppWidget : GroupAppWidget(
    Group3AppWidgetReceiver::class.java,
    "Custom Name",
    3,
    3,
    listOf("", "", ""),
    listOf("", "", ""),
    listOf("💬", "📸", "👥")
)
