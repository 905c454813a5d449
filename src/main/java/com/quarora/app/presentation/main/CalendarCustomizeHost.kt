package com.quarora.app.presentation.main

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.glance.appwidget.AppWidgetId
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import com.quarora.app.presentation.customize.CalendarCustomizeScreen
import com.quarora.app.presentation.widgets.calendar.CalendarController
import com.quarora.app.presentation.widgets.calendar.CalendarCustomization
import com.quarora.app.presentation.widgets.calendar.CalendarCustomizationPrefs
import com.quarora.app.presentation.widgets.calendar.getDefaultCalendarAccentColor
import kotlinx.coroutines.launch

/**
 * The calendar editor. For a placed widget (appWidgetId) Apply saves its settings, redraws it and
 * leaves; from the catalog (null) the settings wait as the pending config the new widget adopts,
 * and the widget is pinned.
 */
@Composable
internal fun MainActivity.CalendarCustomizeHost(widgetInfo: WidgetInfo, appWidgetId: Int?, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    val receiverClass = widgetInfo.receiverClass
    // The last used config is stored per receiver class name, so each calendar design remembers
    // its own settings. With none saved, the accent defaults to the one derived from the receiver
    // class.
    val initial = remember(receiverClass, appWidgetId) {
        if (appWidgetId != null) CalendarController.peek(this, appWidgetId)
        else CalendarCustomizationPrefs.loadLast(this, receiverClass.name)
            ?: CalendarCustomization(accentColorArgb = getDefaultCalendarAccentColor(receiverClass))
    }
    CalendarCustomizeScreen(receiverClass, widgetInfo.name, initial, onApply = { config ->
        if (appWidgetId == null) {
            // The pending config is saved before pinning so the new widget finds it.
            CalendarCustomizationPrefs.savePending(this, config)
            addWidgetToHomeScreen(receiverClass, widgetInfo.displaySize)
        } else {
            CalendarController.set(this, appWidgetId, config)
            // Stored first, then the redraw. Finishing waits for the redraw to complete.
            scope.launch {
                updateCalendarWidget(this@CalendarCustomizeHost, receiverClass, appWidgetId)
                finishCalendarCustomization(appWidgetId)
            }
        }
    }, onBack = onBack)
}

/** Redraws one placed calendar widget with the widget its receiver names. */
internal suspend fun updateCalendarWidget(context: Context, receiverClass: Class<*>, appWidgetId: Int) {
    (receiverClass.getDeclaredConstructor().newInstance() as GlanceAppWidgetReceiver)
        .glanceAppWidget.update(context, AppWidgetId(appWidgetId))
}
