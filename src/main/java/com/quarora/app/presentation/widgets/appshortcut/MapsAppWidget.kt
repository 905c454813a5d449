/*
 * Renders one app shortcut, taken from the popularApps entry at index 12.
 */
package com.quarora.app.presentation.widgets.appshortcut

class MapsAppWidget : SinglePopularAppWidget(popularApps[12])
