/*
 * Links this receiver to a ThreadsAppWidget through the overridden glanceAppWidget property, which
 * is created once per receiver instance.
 */
package com.quarora.app.presentation.widgets.appshortcut

import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

class ThreadsAppWidgetReceiver : VerifiedGlanceAppWidgetReceiver() { override val glanceAppWidget: GlanceAppWidget = ThreadsAppWidget() }
