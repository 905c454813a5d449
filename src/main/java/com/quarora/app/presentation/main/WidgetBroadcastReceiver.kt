package com.quarora.app.presentation.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Synchroniseert de lijst met geïnstalleerde widgets bij elke ontvangen broadcast.
 *
 * Capturet:
 *   scope            — coroutineScope voor syncInstalledWidgets
 *   context          — context voor syncInstalledWidgets
 *   installedWidgets — state voor syncInstalledWidgets
 */
class WidgetBroadcastReceiver(
    private val scope: CoroutineScope,
    private val context: Context,
    private val installedWidgets: MutableState<List<WidgetInfo>>,
) : BroadcastReceiver() {

    /**
     * The broadcast's own context and intent are ignored; every broadcast, whatever its action,
     * triggers a sync using the captured context, scope and state.
     */
    override fun onReceive(context: Context, intent: Intent) {
        syncInstalledWidgets(scope, this.context, installedWidgets)
    }
}
