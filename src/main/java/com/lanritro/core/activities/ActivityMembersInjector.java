package com.lanritro.core.activities;

import com.lanritro.core.api.ApiRepository;

/**
 * Sets restClient on a BaseActivity. The provider is read once for each injection.
 */
public final class ActivityMembersInjector implements b.a_2<BaseActivity> {
    private final javax.a.a_2<ApiRepository> repositoryProvider;

    public ActivityMembersInjector(javax.a.a_2<ApiRepository> repositoryProvider) {
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
    }

    public static b.a_2<BaseActivity> create(
            javax.a.a_2<ApiRepository> repositoryProvider) {
        return new ActivityMembersInjector(repositoryProvider);
    }

    @Override
    public void a(BaseActivity instance) {
        // A null target fails with NullPointerException instead of being skipped.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.restClient = repositoryProvider.b();
    }
}
