package com.quarora.app.presentation.widgets.calculator

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.action.ActionCallback
import androidx.glance.appwidget.state.updateAppWidgetState
import kotlinx.coroutines.sync.withLock

/**
 * A calculator key tap: reduces the tapped widget's state with the key, then redraws that widget
 * with the design [widget] names.
 */
abstract class BaseCalcKeyAction : ActionCallback {
    abstract fun widget(): GlanceAppWidget

    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        // A tap without a key parameter does nothing.
        val key = parameters[CalcKeyParam] ?: return
        // The lock serialises read, reduce and write. Two quick taps therefore cannot both reduce
        // the same old state and drop a key.
        CalcInputMutex.withLock {
            updateAppWidgetState(context, glanceId) { prefs ->
                CalcStatePrefs.write(prefs, CalculatorEngine.reduce(CalcStatePrefs.read(prefs), key))
            }
            // The version is bumped inside the lock, after the write, so it changes only once the
            // new state is stored.
            CalcStateVersion.incrementAndGet()
        }
        // The redraw runs after the input lock is released, under its own lock, so a slow render
        // does not block the next key's state change.
        CalcRenderMutex.withLock { widget().update(context, glanceId) }
    }
}
