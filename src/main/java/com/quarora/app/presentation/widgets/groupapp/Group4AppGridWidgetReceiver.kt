/*
 * Receiver whose factory lambda builds a new Group4AppGridWidget each time it is invoked.
 */
package com.quarora.app.presentation.widgets.groupapp

class Group4AppGridWidgetReceiver : GroupAppWidgetReceiver({ Group4AppGridWidget() })
