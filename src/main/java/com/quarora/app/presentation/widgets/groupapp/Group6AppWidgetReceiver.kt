/*
 * Receiver whose factory lambda builds a new Group6AppWidget each time it is invoked.
 */
package com.quarora.app.presentation.widgets.groupapp

class Group6AppWidgetReceiver : GroupAppWidgetReceiver({ Group6AppWidget() })
