/*
 * Widget showing the popularApps entry at index 5, package com.facebook.katana.
 */
package com.quarora.app.presentation.widgets.appshortcut

class FacebookAppWidget : SinglePopularAppWidget(popularApps[5])
