/*
 * Shared keys that link the widget's edit click to the activity intent that handles it.
 */
package com.quarora.app.presentation.widgets.literary

import androidx.glance.action.ActionParameters

const val ACTION_EDIT_LITERARY_CLOCK = "com.quarora.app.ACTION_EDIT_LITERARY_CLOCK"

val LiteraryClockAppWidgetIdKey = ActionParameters.Key<Int>("literary_app_widget_id")
