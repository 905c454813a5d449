/*
 * Configures the shared pair widget base with the PairShortcut action and nothing else.
 */
package com.quarora.app.presentation.widgets.contact

class ContactPairWidgetClass : ContactPairWidget(
    action = ContactWidgetAction.PairShortcut
)
