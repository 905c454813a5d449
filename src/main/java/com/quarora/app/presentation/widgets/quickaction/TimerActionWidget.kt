/*
 * Binds the single-action widget base to the timer icon, label and action name.
 */
package com.quarora.app.presentation.widgets.quickaction

import com.quarora.app.R

class TimerActionWidget : SingleQuickActionWidget(R.drawable.ic_qa_timer, "Timer", "timer")
