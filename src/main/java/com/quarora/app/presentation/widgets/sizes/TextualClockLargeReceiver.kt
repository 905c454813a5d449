/*
 * Large textual-clock provider; minute alarms and redraws come from TextualClockWidgetReceiver.
 */
package com.quarora.app.presentation.widgets.sizes

import com.quarora.app.presentation.widgets.literary.TextualClockWidgetReceiver

class TextualClockLargeReceiver : TextualClockWidgetReceiver()
