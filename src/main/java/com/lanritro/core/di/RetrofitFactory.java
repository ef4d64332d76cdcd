package com.lanritro.core.di;

import e.w;

import g.m;

/**
 * get() takes a client from okHttpClientProvider and hands it to provideRetrofit, so the base URL
 * comes from the config at that moment.
 */
public final class RetrofitFactory implements b.a.b_2 {
    private final NetworkModule networkModule;

    private final javax.a.a_2<w> okHttpClientProvider;

    public RetrofitFactory(
            NetworkModule networkModule, javax.a.a_2<w> okHttpClientProvider) {
        assert networkModule != null;
        this.networkModule = networkModule;
        assert okHttpClientProvider != null;
        this.okHttpClientProvider = okHttpClientProvider;
    }

    public m get() {
        return b.a.c_2.a(
                networkModule.provideRetrofit(okHttpClientProvider.b()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Object b() {
        return get();
    }

    public static b.a.b_2<m> create(
            NetworkModule networkModule, javax.a.a_2<w> okHttpClientProvider) {
        return new RetrofitFactory(networkModule, okHttpClientProvider);
    }
}
