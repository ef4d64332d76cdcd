/*
 * Builds Retrofit by getting an OkHttp client from its provider and passing it to
 * NetworkModule.provideRetrofit, with a null check on the result.
 */
package com.lanritro.core.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitFactory implements Factory<Retrofit> {
    private final NetworkModule networkModule;

    private final Provider<OkHttpClient> okHttpClientProvider;

    public RetrofitFactory(
            NetworkModule networkModule, Provider<OkHttpClient> okHttpClientProvider) {
        assert networkModule != null;
        this.networkModule = networkModule;
        assert okHttpClientProvider != null;
        this.okHttpClientProvider = okHttpClientProvider;
    }

    /**
     * provideRetrofit reads the config at the moment this runs. Under a caching wrapper, the base
     * URL therefore stays as it was on the first get.
     */
    public Retrofit get() {
        return Preconditions.checkNotNull(
                networkModule.provideRetrofit(okHttpClientProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Retrofit> create(
            NetworkModule networkModule, Provider<OkHttpClient> okHttpClientProvider) {
        return new RetrofitFactory(networkModule, okHttpClientProvider);
    }
}
