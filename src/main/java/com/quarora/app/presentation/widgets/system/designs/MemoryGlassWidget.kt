/*
 * Glass widget that passes the MEMORY design to the SystemGlassWidget constructor.
 */
package com.quarora.app.presentation.widgets.system.designs

class MemoryGlassWidget : SystemGlassWidget(SystemGlassDesign.MEMORY)
