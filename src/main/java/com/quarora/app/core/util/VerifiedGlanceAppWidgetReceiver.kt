package com.quarora.app.core.util

import androidx.glance.appwidget.GlanceAppWidgetReceiver

/**
 * The Glance receiver base of the app's widgets. Subclasses name their widget in [glanceAppWidget]
 * and extend onEnabled / onDisabled / onReceive, calling super so Glance's own update handling runs.
 */
abstract class VerifiedGlanceAppWidgetReceiver : GlanceAppWidgetReceiver()
