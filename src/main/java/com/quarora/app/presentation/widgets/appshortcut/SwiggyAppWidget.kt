/*
 * Renders popularApps entry 22 through SinglePopularAppWidget's exact-size single-app content.
 */
package com.quarora.app.presentation.widgets.appshortcut

class SwiggyAppWidget : SinglePopularAppWidget(popularApps[22])
