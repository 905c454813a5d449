/*
 * Glass widget that passes the BATTERY_HEALTH design to the SystemGlassWidget constructor.
 */
package com.quarora.app.presentation.widgets.system.designs

class BatteryHealthGlassWidget : SystemGlassWidget(SystemGlassDesign.BATTERY_HEALTH)
