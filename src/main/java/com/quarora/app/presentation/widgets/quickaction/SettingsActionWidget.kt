/*
 * Settings action widget that only passes SingleQuickActionWidget the settings icon and two
 * strings.
 */
package com.quarora.app.presentation.widgets.quickaction

import com.quarora.app.R

class SettingsActionWidget : SingleQuickActionWidget(
    R.drawable.ic_nav_settings,
    "Settings",
    "settings"
)
