/*
 * Fills the cRest field of a BaseActivity with an ApiRepository taken from the provider given at
 * construction. The create method wraps the same constructor, and DaggerAppComponent calls it with
 * its repository provider.
 */
package com.lanritro.core.activities;

import com.lanritro.core.api.ApiRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets cRest on a BaseActivity. The provider is read once for each injection.
 */
public final class ActivityMembersInjector implements MembersInjector<BaseActivity> {
    private final Provider<ApiRepository> repositoryProvider;

    public ActivityMembersInjector(Provider<ApiRepository> repositoryProvider) {
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
    }

    public static MembersInjector<BaseActivity> create(
            Provider<ApiRepository> repositoryProvider) {
        return new ActivityMembersInjector(repositoryProvider);
    }

    @Override
    public void injectMembers(BaseActivity instance) {
        // A null activity fails here at once, before the provider is read.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.cRest = repositoryProvider.get();
    }
}
