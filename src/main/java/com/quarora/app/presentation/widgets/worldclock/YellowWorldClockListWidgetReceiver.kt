/*
 * Receiver for the yellow list widget, passing its update action and 381 to the shared styled
 * base. ACTION repeats the constructor's string.
 */
package com.quarora.app.presentation.widgets.worldclock

import android.content.Context

class YellowWorldClockListWidgetReceiver : StyledWorldClockReceiver(YellowWorldClockListWidget(), "com.quarora.app.ACTION_UPDATE_YELLOW_WORLD_CLOCK_LIST", 381) { companion object { const val ACTION = "com.quarora.app.ACTION_UPDATE_YELLOW_WORLD_CLOCK_LIST"; fun scheduleUpdate(context: Context) = YellowWorldClockListWidgetReceiver().schedule(context) } }
