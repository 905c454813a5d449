package com.quarora.app.presentation.widgets.quickaction

import com.quarora.app.R

/** 메시지 — 메시지 앱을 연다. */
class MessagesActionWidget : SingleQuickActionWidget(
    iconRes          = R.drawable.ic_qa_message,
    label            = "Messages",
    intentActionName = "messages",
)
