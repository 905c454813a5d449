/*
 * Receiver whose factory lambda builds a new Group4AppWidget each time it is invoked.
 */
package com.quarora.app.presentation.widgets.groupapp

class Group4AppWidgetReceiver : GroupAppWidgetReceiver({ Group4AppWidget() })
