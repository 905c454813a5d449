/*
 * Single-contact widget variant configured with the Message action on its contact.
 */
package com.quarora.app.presentation.widgets.contact

class DirectMessageWidget : ContactWidget(ContactWidgetAction.Message)
