package com.lanritro.core.di;

import com.lanritro.core.api.ApiService;

import g.m;

/**
 * Calls provideApiService on every get(). A null result fails with the given message.
 */
public final class ApiServiceFactory implements b.a.b_2 {
    private final NetworkModule networkModule;

    private final javax.a.a_2<m> retrofitProvider;

    public ApiServiceFactory(
            NetworkModule networkModule, javax.a.a_2<m> retrofitProvider) {
        assert networkModule != null;
        this.networkModule = networkModule;
        assert retrofitProvider != null;
        this.retrofitProvider = retrofitProvider;
    }

    public ApiService get() {
        return b.a.c_2.a(
                networkModule.provideApiService(retrofitProvider.b()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * b() is the interface entry point and only forwards to the typed get().
     */
    @Override
    public Object b() {
        return get();
    }

    public static b.a.b_2<ApiService> create(
            NetworkModule networkModule, javax.a.a_2<m> retrofitProvider) {
        return new ApiServiceFactory(networkModule, retrofitProvider);
    }
}
