/*
 * Draws the glass-pad calculator widget from this instance's stored Glance preferences, which
 * CalcStatePrefs.read turns into the state that CalcGlassPadContent renders.
 */
package com.quarora.app.presentation.widgets.calculator.designs

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import androidx.glance.currentState
import com.quarora.app.presentation.widgets.calculator.CalcStatePrefs
import com.quarora.app.presentation.widgets.calculator.designs.ui.CalcGlassPadContent

class CalcGlassPadWidget : GlanceAppWidget() {
    /**
     * Exact mode composes the content at each size the host reports, so the layout gets the
     * widget's real dimensions rather than a nearest predefined size.
     */
    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent { CalcGlassPadContent(s = CalcStatePrefs.read(currentState<Preferences>())) }
    }
}
