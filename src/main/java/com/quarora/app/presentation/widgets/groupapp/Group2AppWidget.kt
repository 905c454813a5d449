/*
 * Group widget bound to Group2AppWidgetReceiver, passing two empty-string lists and two default
 * emoji.
 */
package com.quarora.app.presentation.widgets.groupapp

class Group2AppWidget : GroupAppWidget(
    Group2AppWidgetReceiver::class.java,
    "Custom Name",
    2,
    2,
    listOf("", ""),
    listOf("", ""),
    listOf("💬", "📸")
)
