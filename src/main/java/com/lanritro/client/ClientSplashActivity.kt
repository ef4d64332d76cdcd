package com.lanritro.client

import android.content.Intent
import com.lanritro.core.activities.SplashActivity

/**
 * Launcher: the core splash, then the issue grid.
 */
class ClientSplashActivity : SplashActivity() {
    override fun navigateNext() {
        startActivity(Intent(this, MainActivity::class.java))
    }
}
