/*
 * Renders one app shortcut, taken from the popularApps entry at index 17.
 */
package com.quarora.app.presentation.widgets.appshortcut

class PinterestAppWidget : SinglePopularAppWidget(popularApps[17])
