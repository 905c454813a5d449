/*
 * Base receiver for system widgets: a subclass supplies the widget, and enabling or any standard
 * app-widget broadcast updates all of its instances.
 */
package com.quarora.app.presentation.widgets.system.designs

import android.content.Context
import android.content.Intent

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll

import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

abstract class SystemGlassReceiver : VerifiedGlanceAppWidgetReceiver() {
    abstract fun widget(): GlanceAppWidget
    /**
     * lazy runs widget() once per receiver object, on the first read of glanceAppWidget.
     */
    private val glanceAppWidgetLazy = lazy { widget() }
    final override val glanceAppWidget: GlanceAppWidget get() = glanceAppWidgetLazy.value

    private fun refresh(context: Context) {
        // The update runs in a new main-thread coroutine that is not awaited, so refresh returns
        // before the widgets redraw.
        MainScope().launch { glanceAppWidget.updateAll(context) }
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        refresh(context)
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        val action = intent.action ?: return
        // Only actions with the standard app-widget prefix refresh; a null action returns after
        // the base handling.
        if (action.startsWith("android.appwidget.action.")) refresh(context)
    }
}
