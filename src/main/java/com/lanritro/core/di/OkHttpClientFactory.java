/*
 * Adapts NetworkModule.provideHttpClient to a Dagger factory, building a new client on each get
 * and failing with a message if the module returns null. DaggerMainComponent wraps it so that only
 * one client is made.
 */
package com.lanritro.core.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class OkHttpClientFactory implements Factory<OkHttpClient> {
    private final NetworkModule networkModule;

    public OkHttpClientFactory(NetworkModule networkModule) {
        assert networkModule != null;
        this.networkModule = networkModule;
    }

    public OkHttpClient get() {
        return Preconditions.checkNotNull(
                networkModule.provideHttpClient(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<OkHttpClient> create(NetworkModule networkModule) {
        return new OkHttpClientFactory(networkModule);
    }
}
