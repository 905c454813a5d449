package com.quarora.app.presentation.widgets.quickaction

import com.quarora.app.R

/** 통화 — 다이얼러를 연다. */
class DialerActionWidget : SingleQuickActionWidget(
    iconRes          = R.drawable.ic_qa_phone,
    label            = "Phone",
    intentActionName = "dialer",
)
