/*
 * Binds AlarmDesign6Widget to the ColoredAlarmReceiver base with the value 6.
 */
package com.quarora.app.presentation.widgets.time.alarm

import com.quarora.app.presentation.widgets.time.alarm.ui.AlarmDesign6Widget

class AlarmDesign6WidgetReceiver : ColoredAlarmReceiver(
    6,
    AlarmDesign6Widget()
)
