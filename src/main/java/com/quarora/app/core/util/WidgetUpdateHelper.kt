/*
 * Finds this app's own widget providers through AppWidgetManager and pushes a refresh to each of
 * them. Receiver classes are loaded by name from the installed provider list. The Glance path
 * builds each receiver to reach its GlanceAppWidget and calls updateAll. The raw path sends
 * ACTION_APPWIDGET_UPDATE with explicit IDs. A hard reload runs both in that order, and each step
 * logs failures per widget or receiver, so one failure does not stop the rest.
 */
package com.quarora.app.core.util

import android.appwidget.AppWidgetManager
import android.content.Context
import android.util.Log
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import androidx.glance.appwidget.updateAll
import kotlinx.coroutines.delay

object WidgetUpdateHelper {
    private const val TAG = "WidgetUpdateHelper"
    private const val BROADCAST_BATCH_SIZE = 12
    private const val BROADCAST_BATCH_DELAY_MS = 60L

    /**
     * Keeps only providers from this package. A class name that fails to load is dropped silently,
     * and a null provider list gives an empty set.
     */
    private fun getReceiverClasses(context: Context): Set<Class<*>> {
        val appContext = context.applicationContext
        return AppWidgetManager.getInstance(appContext).installedProviders
            ?.filter { providerInfo ->
                providerInfo.provider.packageName == appContext.packageName
            }
            ?.mapNotNull { providerInfo ->
                runCatching {
                    Class.forName(providerInfo.provider.className)
                }.getOrNull()
            }
            ?.toSet()
            .orEmpty()
    }

    /**
     * Refreshes every installed widget of this app: first through Glance's
     * updateAll, then through a raw update broadcast.
     */
    suspend fun hardReloadInstalledWidgets(context: Context) {
        updateInstalledWidgets(context)
        broadcastRawUpdate(context)
    }

    /**
     * Calls [androidx.glance.appwidget.updateAll] once for each distinct
     * [GlanceAppWidget] behind this app's widget receivers.
     */
    suspend fun updateInstalledWidgets(context: Context) {
        val appContext = context.applicationContext
        val receivers = getReceiverClasses(appContext)

        // Receivers that share one widget class are updated once, because duplicates are removed
        // by class name.
        receivers.mapNotNull { receiverClass ->
            runCatching {
                // Receivers that are not Glance receivers give null and are skipped. Building a
                // receiver needs an accessible no-arg constructor, or getOrNull turns the error
                // into null.
                if (!GlanceAppWidgetReceiver::class.java.isAssignableFrom(receiverClass)) return@runCatching null
                (receiverClass.getDeclaredConstructor().newInstance() as? GlanceAppWidgetReceiver)?.glanceAppWidget
            }.getOrNull()
        }.distinctBy { it.javaClass.name }.forEach { glanceWidget ->
            try {
                // Catching Throwable here means one failing widget does not stop updates for the
                // others.
                glanceWidget.updateAll(appContext)
            } catch (e: Throwable) {
                Log.e(TAG, "updateAll failed for ${glanceWidget::class.simpleName}", e)
            }
        }
    }

    /**
     * Sends a raw [AppWidgetManager.ACTION_APPWIDGET_UPDATE] broadcast with explicit
     * widget IDs to each receiver, pausing between batches of receivers.
     */
    private suspend fun broadcastRawUpdate(context: Context) {
        val appContext = context.applicationContext
        val widgetManager = AppWidgetManager.getInstance(appContext)

        // With 25 receivers, the batches are 12, 12 and 1, and there is a 60 ms pause after each
        // batch, including the last.
        getReceiverClasses(appContext).chunked(BROADCAST_BATCH_SIZE).forEach { receiverBatch ->
            receiverBatch.forEach { receiverClass ->
                try {
                    val componentName = android.content.ComponentName(appContext, receiverClass)
                    val widgetIds = widgetManager.getAppWidgetIds(componentName)
                    // Receivers with no placed widgets get no broadcast.
                    if (widgetIds.isNotEmpty()) {
                        appContext.sendBroadcast(
                            android.content.Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).apply {
                                component = componentName
                                putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds)
                            }
                        )
                    }
                } catch (e: Throwable) {
                    Log.e(TAG, "Raw broadcast failed for ${receiverClass.simpleName}", e)
                }
            }
            delay(BROADCAST_BATCH_DELAY_MS)
        }
    }
}
