/*
 * Storage ring widget, drawn by SystemGlassWidget with the STORAGE_RING design.
 */
package com.quarora.app.presentation.widgets.system.designs

class StorageRingGlassWidget : SystemGlassWidget(SystemGlassDesign.STORAGE_RING)
