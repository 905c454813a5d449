/*
 * Renders one app shortcut, taken from the popularApps entry at index 26.
 */
package com.quarora.app.presentation.widgets.appshortcut

class ProtonMailAppWidget : SinglePopularAppWidget(popularApps[26])
