/*
 * Renders popularApps entry 3 through SinglePopularAppWidget's exact-size single-app content.
 */
package com.quarora.app.presentation.widgets.appshortcut

class SpotifyAppWidget : SinglePopularAppWidget(popularApps[3])
