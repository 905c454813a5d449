/*
 * Glass widget that passes the DEVICE_BAR design to the SystemGlassWidget constructor.
 */
package com.quarora.app.presentation.widgets.system.designs

class DeviceBarGlassWidget : SystemGlassWidget(SystemGlassDesign.DEVICE_BAR)
