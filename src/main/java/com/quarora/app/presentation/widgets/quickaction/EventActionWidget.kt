package com.quarora.app.presentation.widgets.quickaction

import com.quarora.app.R

/** 새 일정 — 일정 작성 빠른 실행. */
class EventActionWidget : SingleQuickActionWidget(
    iconRes          = R.drawable.ic_qa_event,
    label            = "New Event",
    intentActionName = "calendar_event",
)
