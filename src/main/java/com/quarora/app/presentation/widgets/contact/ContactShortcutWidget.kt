/*
 * Configures the shared contact widget base with the Shortcut action and nothing else.
 */
package com.quarora.app.presentation.widgets.contact

class ContactShortcutWidget : ContactWidget(
    action = ContactWidgetAction.Shortcut
)
