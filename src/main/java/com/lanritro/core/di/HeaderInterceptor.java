/*
 * Adds identifying headers to each request sent through a client that registers it. The app config
 * is read again on every request, so the current values are sent.
 */
package com.lanritro.core.di;

import com.lanritro.core.AppConfig;
import com.lanritro.core.CoreUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

final class HeaderInterceptor implements Interceptor {
    /**
     * One shared instance is enough, since the interceptor keeps no state of its own.
     */
    public static final HeaderInterceptor instance = new HeaderInterceptor();

    @Override
    final public Response intercept(Interceptor.Chain chain) throws IOException {
        // Adds DEVICE, then CID from getAppSecret and APPID from getToken; a missing config yields
        // null values.
        Request.Builder builder = chain.request().newBuilder().addHeader("DEVICE", CoreUtils.Helper.getDeviceId());
        AppConfig config = com.lanritro.core.MediaApplication.Companion.getConfig();
        builder = builder.addHeader("CID", config != null ? config.getAppSecret() : null);
        return chain.proceed(builder.addHeader("APPID", config != null ? config.getToken() : null).build());
    }
}
