/*
 * Renders one app shortcut, taken from the popularApps entry at index 20.
 */
package com.quarora.app.presentation.widgets.appshortcut

class McDonaldsAppWidget : SinglePopularAppWidget(popularApps[20])
