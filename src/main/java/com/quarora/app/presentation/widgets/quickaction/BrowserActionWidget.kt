/*
 * Browser quick action: SingleQuickActionWidget given its drawable and both strings.
 */
package com.quarora.app.presentation.widgets.quickaction

import com.quarora.app.R

class BrowserActionWidget : SingleQuickActionWidget(R.drawable.ic_qa_browser, "Browser", "browser")
