/*
 * Handles the broadcast sent after a group app widget is pinned. It reads the new widget id and
 * the receiver class name, then passes both, along with a slot count, to
 * GroupAppController.consumePending. After that it redraws the widget. Both lookups are keyed on
 * the receiver's fully qualified class name, so the extra must carry exactly that name.
 */
package com.quarora.app.presentation.widgets.groupapp

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.glance.appwidget.AppWidgetId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

const val ACTION_GROUP_APP_WIDGET_PINNED = "com.quarora.app.ACTION_GROUP_APP_WIDGET_PINNED"

/**
 * This extra key carries the pinned widget's receiver class name, which is compared against
 * Class.name in both lookups below.
 */
const val EXTRA_GROUP_APP_WIDGET_RECEIVER = "group_app_widget_receiver"

/**
 * Builds a new widget for a receiver name. Unknown names return null, so the redraw is skipped
 * while the state is still consumed.
 */
internal fun groupAppWidgetForReceiver(receiverName: String): GroupAppWidget? {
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
 * Gives the slot count for each receiver. Group4AppGridWidgetReceiver and any unknown name fall
 * through to 4.
 */
internal fun groupAppCountForReceiver(receiverName: String): Int = when (receiverName) {
    Group2AppWidgetReceiver::class.java.name -> 2
    Group3AppWidgetReceiver::class.java.name -> 3
    Group6AppWidgetReceiver::class.java.name -> 6
    else -> 4
}

/**
 * Receives the callback broadcast after a group app widget is pinned, moves the folder staged under
 * the receiver's name onto the new widget id, then redraws that widget.
 */
class GroupAppPinnedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != ACTION_GROUP_APP_WIDGET_PINNED) return
        // If the extra is missing, the id arrives as INVALID_APPWIDGET_ID and is still passed on
        // unchanged.
        val widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        val receiverName = intent.getStringExtra(EXTRA_GROUP_APP_WIDGET_RECEIVER) ?: return
        // goAsync keeps the broadcast alive until the state write and the redraw are done.
        val pending = goAsync()
        CoroutineScope(Dispatchers.Default).launch {
            // runCatching swallows any failure from either step, so pending.finish always runs.
            runCatching {
                GroupAppController.consumePending(context, widgetId, receiverName, groupAppCountForReceiver(receiverName))
                groupAppWidgetForReceiver(receiverName)?.update(context, AppWidgetId(widgetId))
            }
            pending.finish()
        }
    }
}
