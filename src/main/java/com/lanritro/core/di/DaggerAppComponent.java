/*
 * Implements AppComponent by wiring three members injectors to one ApiRepository provider that
 * forwards to a ProviderComponent. The component can only be made through Builder, which must
 * receive the ProviderComponent before build. The constructor runs initialize once to create the
 * provider and the injectors. Each inject call then hands its target to the matching injector.
 */
package com.lanritro.core.di;

import com.lanritro.core.activities.ActivityMembersInjector;
import com.lanritro.core.activities.BaseActivity;
import com.lanritro.core.api.ApiRepository;
import com.lanritro.core.fragments.BaseDialogFragment;
import com.lanritro.core.fragments.BaseDialogFragmentInjector;
import com.lanritro.core.fragments.BaseFragment;
import com.lanritro.core.fragments.BaseFragmentInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
    private MembersInjector<BaseActivity> activityInjector;

    private MembersInjector<BaseFragment> fragmentInjector;

    private MembersInjector<BaseDialogFragment> dialogFragmentInjector;

    private Provider<ApiRepository> repositoryProvider;

    private DaggerAppComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {

        // Calls getRepository on every get, so whether all injected objects share one repository
        // depends on the ProviderComponent; with DaggerMainComponent, its DoubleCheck returns the
        // same instance each time.
        this.repositoryProvider =
                new Factory<ApiRepository>() {
                    // The field is read from the builder when the anonymous factory is created, so
                    // later changes to the builder do not reach it.
                    private final ProviderComponent providerComponent = builder.providerComponent;

                    public ApiRepository get() {
                        return Preconditions.checkNotNull(
                                providerComponent.getRepository(),
                                "Cannot return null from a non-@Nullable component method");
                    }
                };

        // The injectors must be created after repositoryProvider is assigned, because each one
        // keeps the provider reference it is given.
        this.activityInjector = ActivityMembersInjector.create(repositoryProvider);

        this.fragmentInjector = BaseFragmentInjector.create(repositoryProvider);

        this.dialogFragmentInjector = BaseDialogFragmentInjector.create(repositoryProvider);
    }

    @Override
    public void inject(BaseActivity activity) {
        activityInjector.injectMembers(activity);
    }

    @Override
    public void inject(BaseDialogFragment dialogFragment) {
        dialogFragmentInjector.injectMembers(dialogFragment);
    }

    @Override
    public void inject(BaseFragment fragment) {
        fragmentInjector.injectMembers(fragment);
    }

    public static final class Builder {
        private ProviderComponent providerComponent;

        private Builder() {}

        /**
         * Building fails if the ProviderComponent was never set.
         */
        public AppComponent build() {
            if (providerComponent == null) {
                throw new IllegalStateException(
                        ProviderComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerAppComponent(this);
        }

        public Builder providerComponent(ProviderComponent providerComponent) {
            // A null argument throws here, so the check in build only catches a builder on which
            // this setter was never called.
            this.providerComponent = Preconditions.checkNotNull(providerComponent);
            return this;
        }
    }
}
