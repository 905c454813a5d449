/*
 * Sends an update broadcast to each listed alarm widget receiver that has placed instances, after
 * a short delay on a background coroutine. There are two entry points. One belongs to a receiver's
 * async PendingResult and finishes it afterwards. The other starts the refresh and returns without
 * waiting.
 */
package com.quarora.app.presentation.widgets.time.alarm

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent

import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver
import com.quarora.app.presentation.widgets.sizes.AlarmLargeReceiver
import com.quarora.app.presentation.widgets.sizes.AlarmSmallReceiver

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Each class here becomes a ComponentName, so a widget type left out of this list never gets these
 * refresh broadcasts.
 */
private val alarmReceiverClasses: List<Class<out VerifiedGlanceAppWidgetReceiver>> = listOf(
    AlarmDesign1WidgetReceiver::class.java,
    AlarmDesign2WidgetReceiver::class.java,
    AlarmDesign3WidgetReceiver::class.java,
    AlarmDesign4WidgetReceiver::class.java,
    AlarmDesign5WidgetReceiver::class.java,
    AlarmDesign6WidgetReceiver::class.java,
    AlarmSmallReceiver::class.java,
    AlarmLargeReceiver::class.java
)

private suspend fun broadcastInstalledAlarmWidgetUpdates(context: Context) {
    delay(500)
    val appContext = context.applicationContext
    val appWidgetManager = AppWidgetManager.getInstance(appContext)
    alarmReceiverClasses.forEach { receiver ->
        val component = ComponentName(appContext, receiver)
        // A receiver with no placed widgets returns an empty array and is skipped, so no broadcast
        // is sent for it.
        val ids = appWidgetManager.getAppWidgetIds(component)
        if (ids.isNotEmpty()) {
            appContext.sendBroadcast(
                Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).apply {
                    // The explicit component sends the broadcast to this one receiver only, and
                    // the ids tell it which instances to redraw.
                    this.component = component
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
                }
            )
        }
    }
}

internal fun isAppWidgetLifecycleAction(intent: Intent): Boolean {
    // Matches any action with the platform appwidget prefix, such as update, enabled or deleted,
    // and a null action gives false.
    return intent.action?.startsWith("android.appwidget.action.") == true
}

internal fun refreshAfterAlarmChange(context: Context, pendingResult: BroadcastReceiver.PendingResult) {
    CoroutineScope(Dispatchers.Default).launch {
        try {
            broadcastInstalledAlarmWidgetUpdates(context)
        } finally {
            // Finishing inside finally releases the async result even when the refresh throws.
            pendingResult.finish()
        }
    }
}

fun refreshInstalledAlarmWidgets(context: Context) {
    CoroutineScope(Dispatchers.Default).launch {
        broadcastInstalledAlarmWidgetUpdates(context)
    }
}
