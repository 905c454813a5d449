/*
 * Glass system widget fixed to the wide OVERVIEW design.
 */
package com.quarora.app.presentation.widgets.system.designs

class SystemOverviewGlassWidget : SystemGlassWidget(SystemGlassDesign.OVERVIEW)
