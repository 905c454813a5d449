/*
 * Renders one app shortcut, taken from the popularApps entry at index 13.
 */
package com.quarora.app.presentation.widgets.appshortcut

class PayPalAppWidget : SinglePopularAppWidget(popularApps[13])
