package com.lanritro.core.di;

import com.lanritro.core.activities.ActivityMembersInjector;
import com.lanritro.core.activities.BaseActivity;
import com.lanritro.core.api.ApiRepository;
import com.lanritro.core.fragments.BaseDialogFragment;
import com.lanritro.core.fragments.BaseDialogFragmentInjector;
import com.lanritro.core.fragments.BaseFragment;
import com.lanritro.core.fragments.BaseFragmentInjector;

/**
 * Injects the repository taken from a ProviderComponent into activities, fragments and dialog
 * fragments.
 */
public final class DaggerAppComponent implements AppComponent {
    private b.a_2<BaseActivity> activityInjector;

    private b.a_2<BaseFragment> singleActivityInjector;

    private b.a_2<BaseDialogFragment> pageInjector;

    private javax.a.a_2<ApiRepository> repositoryProvider;

    private DaggerAppComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {

        // This must be assigned before the injectors below, because each create call captures this
        // provider reference.
        this.repositoryProvider =
                new b.a.b_2() {
                    // Copied from the builder once, so later builder calls do not reach this
                    // component.
                    private final ProviderComponent networkModule = builder.networkModule;

                    // Each call asks the ProviderComponent again, and a null answer is rejected.
                    public ApiRepository get() {
                        return b.a.c_2.a(
                                networkModule.getRepository(),
                                "Cannot return null from a non-@Nullable component method");
                    }

                    @Override
                    public Object b() {
                        return get();
                    }
                };

        this.activityInjector = ActivityMembersInjector.create(repositoryProvider);

        this.singleActivityInjector = BaseFragmentInjector.create(repositoryProvider);

        this.pageInjector = BaseDialogFragmentInjector.create(repositoryProvider);
    }

    @Override
    public void inject(BaseActivity activity) {
        activityInjector.a(activity);
    }

    @Override
    public void inject(BaseDialogFragment pageFragment) {
        pageInjector.a(pageFragment);
    }

    @Override
    public void inject(BaseFragment singleActivityFragment) {
        singleActivityInjector.a(singleActivityFragment);
    }

    public static final class Builder {
        private ProviderComponent networkModule;

        private Builder() {}

        /**
         * The field is named networkModule but holds a ProviderComponent. Building fails if it was
         * never set.
         */
        public AppComponent build() {
            if (networkModule == null) {
                throw new IllegalStateException(
                        ProviderComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerAppComponent(this);
        }

        public Builder networkModule(ProviderComponent networkModule) {
            this.networkModule = b.a.c_2.a(networkModule);
            return this;
        }
    }
}
