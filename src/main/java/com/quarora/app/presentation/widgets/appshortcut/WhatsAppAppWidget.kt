/*
 * Renders popularApps entry 2 through SinglePopularAppWidget's exact-size single-app content.
 */
package com.quarora.app.presentation.widgets.appshortcut

class WhatsAppAppWidget : SinglePopularAppWidget(popularApps[2])
