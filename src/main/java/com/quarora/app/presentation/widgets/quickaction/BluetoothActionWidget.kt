/*
 * Bluetooth quick action: SingleQuickActionWidget given its drawable and both strings.
 */
package com.quarora.app.presentation.widgets.quickaction

import com.quarora.app.R

class BluetoothActionWidget : SingleQuickActionWidget(R.drawable.ic_qa_bluetooth, "Bluetooth", "bluetooth")
