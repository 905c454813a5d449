/*
 * Widget showing the popularApps entry at index 11, package com.google.android.gm.
 */
package com.quarora.app.presentation.widgets.appshortcut

class GmailAppWidget : SinglePopularAppWidget(popularApps[11])
