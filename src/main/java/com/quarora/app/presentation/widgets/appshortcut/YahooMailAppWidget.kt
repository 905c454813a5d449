/*
 * Renders popularApps entry 25 through SinglePopularAppWidget's exact-size single-app content.
 */
package com.quarora.app.presentation.widgets.appshortcut

class YahooMailAppWidget : SinglePopularAppWidget(popularApps[25])
