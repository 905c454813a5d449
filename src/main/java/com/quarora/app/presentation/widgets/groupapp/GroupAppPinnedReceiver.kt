package com.quarora.app.presentation.widgets.groupapp

/**
 * Broadcast action sent when a group app widget has been pinned.
 */
const val ACTION_GROUP_APP_WIDGET_PINNED = "com.quarora.app.ACTION_GROUP_APP_WIDGET_PINNED"

/**
 * Intent extra holding the receiver's class name, matched against the names below.
 */
const val EXTRA_GROUP_APP_WIDGET_RECEIVER = "group_app_widget_receiver"

/**
 * Maps a receiver class name back to its widget; an unknown name yields null.
 */
private fun groupAppWidgetForReceiver(receiverName: String): GroupAppWidget? {
    val widget = when (receiverName) {
        Group2AppWidgetReceiver::class.java.name -> {
            Group2AppWidget()
        }

        Group3AppWidgetReceiver::class.java.name -> {
            Group3AppWidget()
        }

        Group4AppWidgetReceiver::class.java.name -> {
            Group4AppWidget()
        }

        Group4AppGridWidgetReceiver::class.java.name -> {
            Group4AppGridWidget()
        }

        Group6AppWidgetReceiver::class.java.name -> {
            Group6AppWidget()
        }

        else -> null
    }
    return widget
}

/**
 * Group4AppGridWidget also has four apps, so it falls through to the default of 4 here.
 */
private fun groupAppCountForReceiver(receiverName: String): Int = when (receiverName) {
    Group2AppWidgetReceiver::class.java.name -> 2
    Group3AppWidgetReceiver::class.java.name -> 3
    Group6AppWidgetReceiver::class.java.name -> 6
    else -> 4
}
