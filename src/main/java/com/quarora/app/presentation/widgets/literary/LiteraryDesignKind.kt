package com.quarora.app.presentation.widgets.literary

/**
 * One kind per clock design; getLiteraryDesignKind maps each receiver class onto one of these.
 */
enum class LiteraryDesignKind {
    PROSE, TEXTUAL, HYBRID, CAPSULE, DESCRIPTIVE
}
