/*
 * Gives the core application its config: one object whose app id, secret and token getters each
 * read the client's string resources on every call.
 */
package com.lanritro.client

import com.lanritro.core.AppConfig
import com.lanritro.core.MediaApplication

/**
 * The client's Application: supplies the config from the client's resources.
 */
class ClientApplication : MediaApplication() {
    private val config = object : AppConfig {
        override fun getAppId(): String = getString(R.string.config_app_id)

        override fun getAppSecret(): String = getString(R.string.config_app_secret)

        override fun getToken(): String = getString(R.string.config_token)
    }

    override fun getConfig(): AppConfig = config
}
