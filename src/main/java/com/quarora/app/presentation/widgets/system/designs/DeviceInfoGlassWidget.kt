/*
 * Glass widget that passes the DEVICE_INFO design to the SystemGlassWidget constructor.
 */
package com.quarora.app.presentation.widgets.system.designs

class DeviceInfoGlassWidget : SystemGlassWidget(SystemGlassDesign.DEVICE_INFO)
