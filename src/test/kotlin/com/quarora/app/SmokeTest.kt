package com.quarora.app

import android.app.Application
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SmokeTest {
    @Test
    fun starts() {
        val app = RuntimeEnvironment.getApplication()
        assertNotNull(app.resources.getLayout(androidx.glance.appwidget.R.layout.glance_default_loading_layout))
    }
}
