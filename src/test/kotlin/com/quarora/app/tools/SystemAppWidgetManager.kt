package com.quarora.app.tools

import android.app.PendingIntent
import android.appwidget.AppWidgetHostView
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.os.Bundle
import android.widget.RemoteViews
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAppWidgetManager
import org.robolectric.shadows.ShadowViewGroup

/**
 * The system's widget service for the start commands, on Robolectric's AppWidgetManager: what a
 * provider sends to a placed widget reaches the launcher's view of it, and a pin request waits for
 * the launcher (AppStart) to accept it, as one that supports pinning does.
 */
@Implements(AppWidgetManager::class)
class SystemAppWidgetManager : ShadowAppWidgetManager() {

    @Implementation
    override fun updateAppWidget(appWidgetId: Int, views: RemoteViews) {
        Launcher.placed[appWidgetId]?.update(views) ?: super.updateAppWidget(appWidgetId, views)
    }

    /** The system counts a tap on the widget; nothing more. */
    @Implementation
    fun noteAppWidgetTapped(appWidgetId: Int) = Unit

    @Implementation
    override fun isRequestPinAppWidgetSupported() = true

    @Implementation
    override fun requestPinAppWidget(provider: ComponentName, extras: Bundle?, successCallback: PendingIntent?): Boolean {
        pinRequests += provider to successCallback
        return true
    }

    companion object {
        /** The pin requests the launcher has not answered yet: the provider and the app's success callback. */
        val pinRequests = mutableListOf<Pair<ComponentName, PendingIntent?>>()
    }
}

/**
 * The framework's own AppWidgetHostView in place of Robolectric's simpler one, for the launcher's
 * view of a widget: it applies the RemoteViews for the widget's size, reapplies an update to the
 * views it has and gives collections their adapter.
 */
@Implements(AppWidgetHostView::class)
class FrameworkAppWidgetHostView : ShadowViewGroup()
