/*
 * Receiver whose factory lambda builds a new Group3AppWidget each time it is invoked.
 */
package com.quarora.app.presentation.widgets.groupapp

class Group3AppWidgetReceiver : GroupAppWidgetReceiver({ Group3AppWidget() })
