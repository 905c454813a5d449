/*
 * Alarm quick action: SingleQuickActionWidget given its drawable and both strings.
 */
package com.quarora.app.presentation.widgets.quickaction

import com.quarora.app.R

class AlarmActionWidget : SingleQuickActionWidget(R.drawable.ic_qa_alarm, "Alarm", "alarm")
