package com.quarora.app.presentation.main

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Ruimt lifecycle-observer en BroadcastReceiver op bij dispose.
 * Capturet lifecycleOwner, observer, appContext en widgetBroadcastReceiver
 * als fields.
 */
class WidgetReceiverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val scope: DisposableEffectScope,
    private val appContext: Context,
    private val widgetBroadcastReceiver: WidgetBroadcastReceiver,
) : DisposableEffectResult {
    /**
     * The observer is removed first, so no lifecycle event can act after disposal. Unregistering a
     * receiver that was never registered, or was already unregistered, throws
     * IllegalArgumentException; runCatching swallows that, so dispose can run more than once.
     */
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
        // Fouten bij het afmelden van de receiver worden genegeerd.
        runCatching { appContext.unregisterReceiver(widgetBroadcastReceiver) }
    }
}
