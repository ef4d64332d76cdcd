package com.lanritro.core.di;

import com.lanritro.core.api.ApiRepository;
import com.lanritro.core.api.ApiService;

/**
 * Each get() asks the provider for an ApiService and passes it to provideRepository. A null
 * repository is rejected with the given message.
 */
public final class RepositoryFactory implements b.a.b_2 {
    private final NetworkModule networkModule;

    private final javax.a.a_2<ApiService> apiServiceProvider;

    public RepositoryFactory(
            NetworkModule networkModule, javax.a.a_2<ApiService> apiServiceProvider) {
        assert networkModule != null;
        this.networkModule = networkModule;
        assert apiServiceProvider != null;
        this.apiServiceProvider = apiServiceProvider;
    }

    public ApiRepository get() {
        return b.a.c_2.a(
                networkModule.provideRepository(apiServiceProvider.b()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Object b() {
        return get();
    }

    public static b.a.b_2<ApiRepository> create(
            NetworkModule networkModule, javax.a.a_2<ApiService> apiServiceProvider) {
        return new RepositoryFactory(networkModule, apiServiceProvider);
    }
}
