/*
 * Dagger members injector that fills MediaApplication's public restClient field from a Provider of
 * ApiRepository. create only wraps the provider. Each injectMembers call asks the provider for a
 * value, so whether one client is shared depends on the provider's scope.
 */
package com.lanritro.core;

import com.lanritro.core.api.ApiRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AppMembersInjector implements MembersInjector<MediaApplication> {
    private final Provider<ApiRepository> restClientProvider;

    public AppMembersInjector(Provider<ApiRepository> restClientProvider) {
        // The assert only runs when assertions are enabled; otherwise a null provider is accepted
        // here and fails later at get().
        assert restClientProvider != null;
        this.restClientProvider = restClientProvider;
    }

    public static MembersInjector<MediaApplication> create(Provider<ApiRepository> restClientProvider) {
        return new AppMembersInjector(restClientProvider);
    }

    @Override
    public void injectMembers(MediaApplication instance) {
        if (instance != null) {
            instance.restClient = (ApiRepository) this.restClientProvider.get();
            return;
        }
        // A null target raises NullPointerException instead of being skipped.
        throw new NullPointerException("Cannot inject members into a null reference");
    }
}
