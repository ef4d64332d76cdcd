/*
 * Checks start-up and the launcher path. The application has a getWxApi object and a REST client,
 * and the splash activity starts MainActivity, which is then run through its lifecycle and
 * destroyed.
 */
package com.lanritro.client

import android.os.Looper
import com.lanritro.core.MediaApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherOpensMainActivityAfterTheSplash() {
        val app = RuntimeEnvironment.getApplication() as ClientApplication
        assertNotNull(MediaApplication.getWxApi())
        assertNotNull(app.restClient)

        Robolectric.buildActivity(ClientSplashActivity::class.java).setup()
        // Real time passes before the looper is idled, so the splash's delay has run out by then.
        Thread.sleep(3000)
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        Robolectric.buildActivity(MainActivity::class.java, next).setup().pause().stop().destroy()
    }
}
