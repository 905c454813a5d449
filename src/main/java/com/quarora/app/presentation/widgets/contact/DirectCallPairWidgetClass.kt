/*
 * Two-contact widget variant whose action is placing a call via PairCall.
 */
package com.quarora.app.presentation.widgets.contact

class DirectCallPairWidgetClass : ContactPairWidget(ContactWidgetAction.PairCall)
