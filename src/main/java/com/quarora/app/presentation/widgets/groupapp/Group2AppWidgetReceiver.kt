/*
 * Receiver whose factory lambda builds a new Group2AppWidget each time it is invoked.
 */
package com.quarora.app.presentation.widgets.groupapp

class Group2AppWidgetReceiver : GroupAppWidgetReceiver({ Group2AppWidget() })
