/*
 * Binds the single-action widget base to the Wi-Fi icon, label and action name.
 */
package com.quarora.app.presentation.widgets.quickaction

import com.quarora.app.R

class WifiActionWidget : SingleQuickActionWidget(R.drawable.ic_qa_wifi, "Wi-Fi", "wifi")
