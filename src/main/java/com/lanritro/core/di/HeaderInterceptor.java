package com.lanritro.core.di;

import com.lanritro.core.AppConfig;
import com.lanritro.core.CoreUtils;

import e.ab;
import e.t;
import e.z;

import java.io.IOException;

/**
 * Holds no state, so one shared instance can serve every client.
 */
final class HeaderInterceptor implements t {
    public static final HeaderInterceptor instance = new HeaderInterceptor();

    @Override
    final public ab a(t.a_2 chain) throws IOException {
        String str = null;
        // Adds DEVICE, then CID from getAppSecret and APPID from getToken. Config is read again
        // for each header, so a missing config yields null values.
        z.a_2 builder = chain.a().e().b("DEVICE", CoreUtils.DeviceInfo.getDeviceId());
        AppConfig config = com.lanritro.core.MediaApplication.Companion.getConfig();
        builder = builder.b("CID", config != null ? config.getAppSecret() : null);
        AppConfig config2 = com.lanritro.core.MediaApplication.Companion.getConfig();
        if (config2 != null) {
            str = config2.getToken();
        }
        return chain.a(builder.b("APPID", str).a());
    }
}
