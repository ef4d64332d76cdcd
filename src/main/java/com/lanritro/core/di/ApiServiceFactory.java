/*
 * Produces the ApiService by asking the Retrofit provider for its instance and passing that to
 * NetworkModule.provideApiService, then rejecting a null result with a message.
 */
package com.lanritro.core.di;

import com.lanritro.core.api.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiServiceFactory implements Factory<ApiService> {
    private final NetworkModule networkModule;

    private final Provider<Retrofit> retrofitProvider;

    public ApiServiceFactory(
            NetworkModule networkModule, Provider<Retrofit> retrofitProvider) {
        assert networkModule != null;
        this.networkModule = networkModule;
        assert retrofitProvider != null;
        this.retrofitProvider = retrofitProvider;
    }

    /**
     * Each call reads the Retrofit provider again and builds a new service. Only a caching
     * wrapper, such as the DoubleCheck in DaggerMainComponent, makes callers share one service.
     */
    public ApiService get() {
        return Preconditions.checkNotNull(
                networkModule.provideApiService(retrofitProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ApiService> create(
            NetworkModule networkModule, Provider<Retrofit> retrofitProvider) {
        return new ApiServiceFactory(networkModule, retrofitProvider);
    }
}
