/*
 * Builds the networking chain from a NetworkModule. An OkHttp client feeds Retrofit, Retrofit
 * feeds the ApiService, and the service feeds the ApiRepository, each wrapped by DoubleCheck so it
 * is created once and then reused. The same repository provider fills MediaApplication through
 * inject and is returned by getRepository, so both share one instance.
 */
package com.lanritro.core.di;

import com.lanritro.core.AppMembersInjector;
import com.lanritro.core.MediaApplication;
import com.lanritro.core.api.ApiRepository;
import com.lanritro.core.api.ApiService;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerMainComponent implements ProviderComponent {
    private Provider<ApiService> apiServiceProvider;

    private Provider<ApiRepository> repositoryProvider;

    private MembersInjector<MediaApplication> injector;

    private Provider<OkHttpClient> okHttpClientProvider;

    private Provider<Retrofit> retrofitProvider;

    private DaggerMainComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {

        // Each step reads the provider field set by the step above it, so this order must stay; a
        // step moved earlier would receive a null provider. Nothing is built yet: the first get
        // creates the client, Retrofit and service in turn.
        this.okHttpClientProvider =
                DoubleCheck.provider(OkHttpClientFactory.create(builder.networkModule));

        this.retrofitProvider =
                DoubleCheck.provider(RetrofitFactory.create(builder.networkModule, okHttpClientProvider));

        this.apiServiceProvider =
                DoubleCheck.provider(ApiServiceFactory.create(builder.networkModule, retrofitProvider));

        this.repositoryProvider =
                DoubleCheck.provider(RepositoryFactory.create(builder.networkModule, apiServiceProvider));

        this.injector = AppMembersInjector.create(repositoryProvider);

    }

    @Override
    public void inject(MediaApplication app) {
        injector.injectMembers(app);
    }

    @Override
    public ApiRepository getRepository(){
        // The first call builds the whole chain, and later calls return the cached repository.
        return repositoryProvider.get();
    }

    public static final class Builder {
        private NetworkModule networkModule;

        private Builder() {}

        public ProviderComponent build() {
            if (networkModule == null) {
                throw new IllegalStateException(
                        NetworkModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerMainComponent(this);
        }

        public Builder networkModule(NetworkModule networkModule) {
            this.networkModule = Preconditions.checkNotNull(networkModule);
            return this;
        }
    }
}
