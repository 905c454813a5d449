/*
 * Calculator quick action: SingleQuickActionWidget given its drawable and both strings.
 */
package com.quarora.app.presentation.widgets.quickaction

import com.quarora.app.R

class CalculatorActionWidget : SingleQuickActionWidget(R.drawable.ic_qa_calculator, "Calculator", "calculator")
