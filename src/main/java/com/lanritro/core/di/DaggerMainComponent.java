package com.lanritro.core.di;

import com.lanritro.core.AppMembersInjector;
import com.lanritro.core.MediaApplication;
import com.lanritro.core.api.ApiRepository;
import com.lanritro.core.api.ApiService;

import e.w;

import g.m;

public final class DaggerMainComponent implements ProviderComponent {
    private javax.a.a_2<ApiService> apiServiceProvider;

    private javax.a.a_2<ApiRepository> repositoryProvider;

    private b.a_2<MediaApplication> injector;

    private javax.a.a_2<w> okHttpClientProvider;

    private javax.a.a_2<m> retrofitProvider;

    private DaggerMainComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Order matters: each provider is built from the one assigned just before it, going from
     * client to retrofit to service to repository.
     */
    private void initialize(final Builder builder) {

        this.okHttpClientProvider =
                b.a.a_2.a(OkHttpClientFactory.create(builder.networkModule));

        this.retrofitProvider =
                b.a.a_2.a(RetrofitFactory.create(builder.networkModule, okHttpClientProvider));

        this.apiServiceProvider =
                b.a.a_2.a(ApiServiceFactory.create(builder.networkModule, retrofitProvider));

        this.repositoryProvider =
                b.a.a_2.a(RepositoryFactory.create(builder.networkModule, apiServiceProvider));

        // The application injector shares the repository provider that getRepository reads.
        this.injector = AppMembersInjector.create(repositoryProvider);

    }

    @Override
    public void inject(MediaApplication app) {
        injector.a(app);
    }

    @Override
    public ApiRepository getRepository(){
        return repositoryProvider.b();
    }

    public static final class Builder {
        private NetworkModule networkModule;

        private Builder() {}

        /**
         * Throws IllegalStateException if no NetworkModule was set.
         */
        public ProviderComponent build() {
            if (networkModule == null) {
                throw new IllegalStateException(
                        NetworkModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerMainComponent(this);
        }

        public Builder networkModule(NetworkModule networkModule) {
            this.networkModule = b.a.c_2.a(networkModule);
            return this;
        }
    }
}
