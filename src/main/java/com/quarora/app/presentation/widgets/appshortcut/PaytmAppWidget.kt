/*
 * Renders one app shortcut, taken from the popularApps entry at index 14.
 */
package com.quarora.app.presentation.widgets.appshortcut

class PaytmAppWidget : SinglePopularAppWidget(popularApps[14])
