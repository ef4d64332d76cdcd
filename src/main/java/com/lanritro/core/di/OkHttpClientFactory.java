package com.lanritro.core.di;

import e.w;

/**
 * Each get() builds a client through provideHttpClient. No argument provider is needed because
 * that module method takes none.
 */
public final class OkHttpClientFactory implements b.a.b_2 {
    private final NetworkModule networkModule;

    public OkHttpClientFactory(NetworkModule networkModule) {
        assert networkModule != null;
        this.networkModule = networkModule;
    }

    public w get() {
        return b.a.c_2.a(
                networkModule.provideHttpClient(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Object b() {
        return get();
    }

    public static b.a.b_2<w> create(NetworkModule networkModule) {
        return new OkHttpClientFactory(networkModule);
    }
}
