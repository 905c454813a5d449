/*
 * Subclasses BaseCalcKeyAction and supplies a new CalcNeonCompactWidget each time widget() is
 * called.
 */
package com.quarora.app.presentation.widgets.calculator

import androidx.glance.appwidget.GlanceAppWidget
import com.quarora.app.presentation.widgets.calculator.designs.CalcNeonCompactWidget

class NeonCompactKeyAction : BaseCalcKeyAction() {
    override fun widget(): GlanceAppWidget = CalcNeonCompactWidget()
}
