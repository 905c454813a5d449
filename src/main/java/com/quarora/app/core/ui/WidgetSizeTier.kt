/*
 * Size buckets returned by widgetSizeTier from the current widget size.
 */
package com.quarora.app.core.ui

enum class WidgetSizeTier {
    SMALL,
    MEDIUM,
    LARGE,
}
