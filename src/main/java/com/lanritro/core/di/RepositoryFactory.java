/*
 * Builds the ApiRepository by taking an ApiService from its provider and passing it to
 * NetworkModule.provideRepository, and throws if the result is null.
 */
package com.lanritro.core.di;

import com.lanritro.core.api.ApiRepository;
import com.lanritro.core.api.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryFactory implements Factory<ApiRepository> {
    private final NetworkModule networkModule;

    private final Provider<ApiService> apiServiceProvider;

    public RepositoryFactory(
            NetworkModule networkModule, Provider<ApiService> apiServiceProvider) {
        assert networkModule != null;
        this.networkModule = networkModule;
        assert apiServiceProvider != null;
        this.apiServiceProvider = apiServiceProvider;
    }

    /**
     * Each get makes a new repository and reads the service provider again. With the cached
     * service provider from DaggerMainComponent, every repository built here shares one
     * ApiService.
     */
    public ApiRepository get() {
        return Preconditions.checkNotNull(
                networkModule.provideRepository(apiServiceProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ApiRepository> create(
            NetworkModule networkModule, Provider<ApiService> apiServiceProvider) {
        return new RepositoryFactory(networkModule, apiServiceProvider);
    }
}
