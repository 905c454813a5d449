/*
 * Base for one-tap Glance widgets: each subclass supplies an icon resource, a label and an action
 * name, and provideGlance renders those three values through SingleActionContent.
 */
package com.quarora.app.presentation.widgets.quickaction

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.presentation.widgets.quickaction.ui.SingleActionContent

abstract class SingleQuickActionWidget(
    private val iconRes: Int,
    private val label: String,
    private val intentActionName: String
) : GlanceAppWidget() {

    /**
     * Takes the responsive size mode defined in WidgetSize rather than declaring sizes here.
     */
    override val sizeMode: SizeMode.Responsive = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) = provideContent {
        SingleActionContent(iconRes, label, intentActionName)
    }
}
