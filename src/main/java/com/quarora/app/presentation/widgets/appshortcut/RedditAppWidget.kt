/*
 * Renders one app shortcut, taken from the popularApps entry at index 18.
 */
package com.quarora.app.presentation.widgets.appshortcut

class RedditAppWidget : SinglePopularAppWidget(popularApps[18])
