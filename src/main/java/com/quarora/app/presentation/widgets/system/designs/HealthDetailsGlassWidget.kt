/*
 * Glass widget that passes the HEALTH_DETAILS design to the SystemGlassWidget constructor.
 */
package com.quarora.app.presentation.widgets.system.designs

class HealthDetailsGlassWidget : SystemGlassWidget(SystemGlassDesign.HEALTH_DETAILS)
