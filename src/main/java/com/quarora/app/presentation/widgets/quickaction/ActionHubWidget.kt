/*
 * Builds the action hub home-screen widget with Glance. It reads the flashlight state each time
 * the content is composed and passes it to ActionHubContent, so the torch control starts from the
 * current state.
 */
package com.quarora.app.presentation.widgets.quickaction

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.LocalContext
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.presentation.widgets.quickaction.ui.ActionHubContent

class ActionHubWidget : GlanceAppWidget() {

    override val sizeMode: SizeMode.Responsive = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            val ctx = LocalContext.current
            // Throwable is caught, so errors as well as exceptions from FlashlightController show
            // the torch as off instead of breaking the widget.
            val isFlashOn = try { FlashlightController.isOn(ctx) } catch (e: Throwable) { false }
            ActionHubContent(isTorchOn = isFlashOn)
        }
    }
}
