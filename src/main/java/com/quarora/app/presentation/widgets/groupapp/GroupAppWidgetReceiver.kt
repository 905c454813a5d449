/*
 * Each subclass supplies its widget through a factory, which the lazy property calls once, on
 * first access.
 */
package com.quarora.app.presentation.widgets.groupapp

import androidx.glance.appwidget.GlanceAppWidget

import com.quarora.app.core.util.VerifiedGlanceAppWidgetReceiver

abstract class GroupAppWidgetReceiver(
    private val getWidget: () -> GlanceAppWidget
) : VerifiedGlanceAppWidgetReceiver() {

    override val glanceAppWidget: GlanceAppWidget by lazy { getWidget() }
}
