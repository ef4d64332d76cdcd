package com.lanritro.client

import android.app.Activity
import android.os.Looper
import com.lanritro.setAndroidId
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Not a test: starts the app under Robolectric (the manifest's Application, then its launcher
 * activity and each activity it starts) and keeps the main looper running for -Dapp.seconds.
 * Run it with `mvn -B test -Dtest=AppRunner -Dapp.seconds=600`.
 */
@RunWith(RobolectricTestRunner::class)
class AppRunner {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        setAndroidId()
        val deadline = System.currentTimeMillis() + 1000 * System.getProperty("app.seconds", "10").toLong()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        while (System.currentTimeMillis() < deadline) {
            if (intent != null) {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(intent.component!!.className) as Class<Activity>
                Robolectric.buildActivity(type, intent).setup()
                println("started ${type.simpleName}")
            }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
            intent = shadowOf(app).nextStartedActivity
        }
    }
}
