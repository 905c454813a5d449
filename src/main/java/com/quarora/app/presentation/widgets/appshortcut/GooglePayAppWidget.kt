/*
 * Renders one app shortcut, taken from the popularApps entry at index 15.
 */
package com.quarora.app.presentation.widgets.appshortcut

class GooglePayAppWidget : SinglePopularAppWidget(popularApps[15])
