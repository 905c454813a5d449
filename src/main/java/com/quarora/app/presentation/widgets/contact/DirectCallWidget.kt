/*
 * Single-contact widget variant configured with the Call action on its contact.
 */
package com.quarora.app.presentation.widgets.contact

class DirectCallWidget : ContactWidget(ContactWidgetAction.Call)
