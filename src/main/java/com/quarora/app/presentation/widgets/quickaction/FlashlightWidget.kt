/*
 * Draws the flashlight tile from FlashlightController's stored torch state; when the torch changes
 * outside the widget, the controller's torch callback calls updateAll here to redraw.
 */
package com.quarora.app.presentation.widgets.quickaction

import android.content.Context

import androidx.glance.GlanceId
import androidx.glance.LocalContext
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent

import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.presentation.widgets.quickaction.ui.FlashlightContent

/**
 * 플래시 — 유리 타일. [FlashlightController]의 상태로 현재 토치 상태를 표시한다.
 */
class FlashlightWidget : GlanceAppWidget() {

    override val sizeMode: SizeMode.Responsive = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            val context = LocalContext.current
            // Any exception while reading the state draws the tile as off rather than failing the
            // content.
            val isOn = runCatching { FlashlightController.isOn(context) }.getOrDefault(false)
            FlashlightContent(isOn)
        }
    }
}
