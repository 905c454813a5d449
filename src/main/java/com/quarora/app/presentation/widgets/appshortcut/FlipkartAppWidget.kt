/*
 * Widget showing the popularApps entry at index 27, package com.flipkart.android.
 */
package com.quarora.app.presentation.widgets.appshortcut

class FlipkartAppWidget : SinglePopularAppWidget(popularApps[27])
