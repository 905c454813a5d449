/*
 * Handles the broadcast for a newly pinned contact widget. It moves the contact choice staged
 * before pinning onto the new widget's id, then redraws. The receiver class name in the extras
 * picks one of four storage paths in ContactWidgetPrefs: family grid, favorite grid, pair, or
 * single contact. Each path reads the pending entry for that class name and saves it under the
 * widget id. The pending entry is read even when the id is invalid. Afterwards the broadcast is
 * kept alive with goAsync while the matching Glance widget is refreshed on a background coroutine.
 */
package com.quarora.app.presentation.widgets.contact

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.glance.appwidget.updateAll
import com.quarora.app.core.util.WidgetUpdateHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ContactWidgetPinnedReceiver : BroadcastReceiver() {
    override fun onReceive(
        context: Context,
        intent: Intent,
    ) {
        // Only this exact action string is handled; any other broadcast returns before prefs or
        // widgets are touched.
        if (intent.action != "com.quarora.app.ACTION_CONTACT_WIDGET_PINNED") return
        val widgetId =
            intent.getIntExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID,
            )
        // Without the receiver class name there is no way to pick a prefs slot or a widget to
        // refresh, so the broadcast is ignored.
        val className =
            intent.getStringExtra("contact_widget_receiver") ?: return
        // Both pair receivers share the same two-contact storage path; their refresh targets still
        // differ below.
        val isPair =
            className == ContactPairWidgetReceiver::class.java.name ||
                className == DirectCallPairWidgetReceiver::class.java.name
        val isFavoriteGrid4 = className == ContactFavoriteGridWidgetReceiver::class.java.name
        // Each branch reads the pending entry keyed by class name and writes it only for a real
        // id; with INVALID_APPWIDGET_ID the entry is read but nothing is saved.
        if (className == ContactFamilyWidgetReceiver::class.java.name) {
            ContactWidgetPrefs
                .consumePendingFamilyGrid4(context, className)
                ?.let { refs ->
                    if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                        ContactWidgetPrefs.saveFamilyGrid4(context, widgetId, refs)
                    }
                }
        } else if (isFavoriteGrid4) {
            ContactWidgetPrefs
                .consumePendingGrid4(context, className)
                ?.let { refs ->
                    if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                        ContactWidgetPrefs.saveGrid4(context, widgetId, refs)
                    }
                }
        } else if (isPair) {
            ContactWidgetPrefs
                .consumePendingPair(context, className)
                ?.let { (firstRef, secondRef) ->
                    if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                        ContactWidgetPrefs.savePair(context, widgetId, firstRef, secondRef)
                    }
                }
        } else {
            ContactWidgetPrefs.consumePending(context, className)?.let { ref ->
                if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    ContactWidgetPrefs.save(context, widgetId, ref)
                }
            }
        }
        // goAsync lets onReceive return while the coroutine runs; pending.finish must run
        // afterwards or the broadcast stays open.
        val pending = goAsync()
        CoroutineScope(Dispatchers.Default).launch {
            // runCatching swallows any update failure, so finish below is still reached.
            runCatching {
                // updateAll redraws every placed instance of that widget class, not only the newly
                // pinned id; unknown names fall through to reloading all installed widgets.
                when (className) {
                    ContactShortcutWidgetReceiver::class.java.name ->
                        ContactShortcutWidget().updateAll(context)
                    DirectCallWidgetReceiver::class.java.name ->
                        DirectCallWidget().updateAll(context)
                    DirectMessageWidgetReceiver::class.java.name ->
                        DirectMessageWidget().updateAll(context)
                    ContactPairWidgetReceiver::class.java.name ->
                        ContactPairWidgetClass().updateAll(context)
                    DirectCallPairWidgetReceiver::class.java.name ->
                        DirectCallPairWidgetClass().updateAll(context)
                    ContactQuickActionsWidgetReceiver::class.java.name ->
                        ContactQuickActionsWidget().updateAll(context)
                    ContactFavoriteGridWidgetReceiver::class.java.name ->
                        ContactFavoriteGridWidget().updateAll(context)
                    ContactFamilyWidgetReceiver::class.java.name ->
                        ContactFamilyWidget().updateAll(context)
                    else -> WidgetUpdateHelper.hardReloadInstalledWidgets(context)
                }
            }
            pending.finish()
        }
    }
}
