/*
 * Supplies the app id, secret and token that configure application setup.
 */
package com.lanritro.core;

public interface AppConfig {
    String getAppId();

    String getAppSecret();

    String getToken();
}
