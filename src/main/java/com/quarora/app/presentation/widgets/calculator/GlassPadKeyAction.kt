/*
 * Subclasses BaseCalcKeyAction and supplies a new CalcGlassPadWidget each time widget() is called.
 */
package com.quarora.app.presentation.widgets.calculator

import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.presentation.widgets.calculator.designs.CalcGlassPadWidget

class GlassPadKeyAction : BaseCalcKeyAction() {
    override fun widget(): GlanceAppWidget = CalcGlassPadWidget()
}
