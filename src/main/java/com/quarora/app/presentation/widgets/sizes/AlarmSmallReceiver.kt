package com.quarora.app.presentation.widgets.sizes

import com.quarora.app.presentation.widgets.time.alarm.ColoredAlarmReceiver
import com.quarora.app.presentation.widgets.time.alarm.ui.AlarmDesign6Widget

/**
 * The small size of the accent alarm (design 6, which getAlarmDesignNumber gives every receiver
 * it does not name); a separate class lets this size register as its own provider.
 */
class AlarmSmallReceiver : ColoredAlarmReceiver(6, AlarmDesign6Widget())
