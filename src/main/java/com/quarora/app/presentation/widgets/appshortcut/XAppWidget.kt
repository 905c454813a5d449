/*
 * Renders popularApps entry 9 through SinglePopularAppWidget's exact-size single-app content.
 */
package com.quarora.app.presentation.widgets.appshortcut

class XAppWidget : SinglePopularAppWidget(popularApps[9])
