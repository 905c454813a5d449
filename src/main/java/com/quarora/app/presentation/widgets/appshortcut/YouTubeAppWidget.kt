/*
 * Renders popularApps entry 0 through SinglePopularAppWidget's exact-size single-app content.
 */
package com.quarora.app.presentation.widgets.appshortcut

class YouTubeAppWidget : SinglePopularAppWidget(popularApps[0])
