/*
 * Maps a widget receiver class to the Glance widget that draws it and to its design kind. Each
 * design has three receivers: the small and large ones from the sizes package and one from the
 * literary package. Both functions list the same receivers in the same groups. A receiver missing
 * from either table falls to the else branch and is treated as prose. A new receiver must
 * therefore be added to both tables to get its own widget and kind.
 */
package com.quarora.app.presentation.widgets.literary

/**
 * One constant for each receiver group below; PROSE is also the result for any class that isn't
 * listed.
 */
enum class LiteraryDesignKind {
    PROSE, TEXTUAL, HYBRID, CAPSULE, DESCRIPTIVE
}

/**
 * Builds a new widget object on each call. Matching uses Class equality, so a subclass of a listed
 * receiver doesn't match and gets ProsePassageWidget.
 */
fun getLiteraryWidgetInstance(receiverClass: Class<*>): androidx.glance.appwidget.GlanceAppWidget {
    return when (receiverClass) {
        com.quarora.app.presentation.widgets.sizes.ProsePassageSmallReceiver::class.java,
        com.quarora.app.presentation.widgets.sizes.ProsePassageLargeReceiver::class.java,
        com.quarora.app.presentation.widgets.literary.ProsePassageWidgetReceiver::class.java -> ProsePassageWidget()
        
        com.quarora.app.presentation.widgets.sizes.TextualClockSmallReceiver::class.java,
        com.quarora.app.presentation.widgets.sizes.TextualClockLargeReceiver::class.java,
        com.quarora.app.presentation.widgets.literary.TextualClockWidgetReceiver::class.java -> TextualClockWidget()
        
        com.quarora.app.presentation.widgets.sizes.HybridClockSmallReceiver::class.java,
        com.quarora.app.presentation.widgets.sizes.HybridClockLargeReceiver::class.java,
        com.quarora.app.presentation.widgets.literary.HybridClockWidgetReceiver::class.java -> HybridClockWidget()
        
        com.quarora.app.presentation.widgets.sizes.GlassCapsuleClockSmallReceiver::class.java,
        com.quarora.app.presentation.widgets.sizes.GlassCapsuleClockLargeReceiver::class.java,
        com.quarora.app.presentation.widgets.literary.GlassCapsuleClockWidgetReceiver::class.java -> GlassCapsuleClockWidget()
        
        com.quarora.app.presentation.widgets.sizes.DescriptiveClockSmallReceiver::class.java,
        com.quarora.app.presentation.widgets.sizes.DescriptiveClockLargeReceiver::class.java,
        com.quarora.app.presentation.widgets.literary.DescriptiveClockWidgetReceiver::class.java -> DescriptiveClockWidget()
        
        else -> ProsePassageWidget()
    }
}

/**
 * Follows the same table as getLiteraryWidgetInstance. For example, TextualClockLargeReceiver
 * gives TEXTUAL, and an unknown class gives PROSE.
 */
fun getLiteraryDesignKind(receiverClass: Class<*>): LiteraryDesignKind {
    return when (receiverClass) {
        com.quarora.app.presentation.widgets.sizes.ProsePassageSmallReceiver::class.java,
        com.quarora.app.presentation.widgets.sizes.ProsePassageLargeReceiver::class.java,
        com.quarora.app.presentation.widgets.literary.ProsePassageWidgetReceiver::class.java -> LiteraryDesignKind.PROSE
        
        com.quarora.app.presentation.widgets.sizes.TextualClockSmallReceiver::class.java,
        com.quarora.app.presentation.widgets.sizes.TextualClockLargeReceiver::class.java,
        com.quarora.app.presentation.widgets.literary.TextualClockWidgetReceiver::class.java -> LiteraryDesignKind.TEXTUAL
        
        com.quarora.app.presentation.widgets.sizes.HybridClockSmallReceiver::class.java,
        com.quarora.app.presentation.widgets.sizes.HybridClockLargeReceiver::class.java,
        com.quarora.app.presentation.widgets.literary.HybridClockWidgetReceiver::class.java -> LiteraryDesignKind.HYBRID
        
        // The glass capsule receivers map to CAPSULE, which pairs with GlassCapsuleClockWidget in
        // the function above.
        com.quarora.app.presentation.widgets.sizes.GlassCapsuleClockSmallReceiver::class.java,
        com.quarora.app.presentation.widgets.sizes.GlassCapsuleClockLargeReceiver::class.java,
        com.quarora.app.presentation.widgets.literary.GlassCapsuleClockWidgetReceiver::class.java -> LiteraryDesignKind.CAPSULE
        
        com.quarora.app.presentation.widgets.sizes.DescriptiveClockSmallReceiver::class.java,
        com.quarora.app.presentation.widgets.sizes.DescriptiveClockLargeReceiver::class.java,
        com.quarora.app.presentation.widgets.literary.DescriptiveClockWidgetReceiver::class.java -> LiteraryDesignKind.DESCRIPTIVE
        
        else -> LiteraryDesignKind.PROSE
    }
}
