/*
 * Reads one network speed snapshot when Glance asks for this widget's content, then renders either
 * the speed view or an error placeholder. The read is finished before provideContent, so the
 * composed UI only branches on an already captured nullable value.
 */
package com.quarora.app.presentation.widgets.system.network

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import com.quarora.app.core.ui.WidgetErrorPlaceholder
import com.quarora.app.core.ui.WidgetSize
import com.quarora.app.data.system.SystemRepositoryImpl
import com.quarora.app.domain.model.NetworkSpeedSnapshot
import com.quarora.app.domain.usecase.GetNetworkSpeedUseCase
import com.quarora.app.presentation.widgets.system.network.ui.NetworkSpeedContent

/**
 * Glance widget: shows the current network speed.
 *
 * Refreshed periodically by [NetworkSpeedWidgetReceiver].
 * Shows an error placeholder when the speed cannot be read.
 */
class NetworkSpeedWidget : GlanceAppWidget() {

    override val sizeMode = WidgetSize.RESPONSIVE_SIZE_MODE

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // Any Exception from the use case or repository becomes null, so a failed read shows the
        // placeholder instead of failing the widget update.
        val snapshot: NetworkSpeedSnapshot? = try {
            GetNetworkSpeedUseCase(SystemRepositoryImpl(context)).invoke()
        } catch (_: Exception) {
            null
        }

        provideContent {
            if (snapshot == null) {
                WidgetErrorPlaceholder()
            } else {
                NetworkSpeedContent(snapshot)
            }
        }
    }
}
