/*
 * Supplies the networking objects that the factories ask for. These are an OkHttp client with
 * header logging, timeouts and the header interceptor, a Retrofit instance on that client with
 * Gson conversion, the ApiService created from Retrofit, and an ApiRepository around that service.
 * The caller decides whether each result is reused.
 */
package com.lanritro.core.di;

import android.content.Context;

import com.lanritro.core.api.ApiRepository;
import com.lanritro.core.api.ApiService;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

public final class NetworkModule {

    private final Context context;

    public NetworkModule(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
    }

    public final ApiService provideApiService(Retrofit retrofit) {
        Intrinsics.checkParameterIsNotNull(retrofit, "retrofit");
        ApiService apiService = retrofit.create(ApiService.class);
        Intrinsics.checkExpressionValueIsNotNull(apiService, "retrofit.create(CApiService::class.java)");
        return apiService;
    }

    public final ApiRepository provideRepository(ApiService service){
        Intrinsics.checkParameterIsNotNull(service, "cApiService");
        return new ApiRepository(service);
    }

    public final OkHttpClient provideHttpClient() {
        // The logger is an application interceptor and HeaderInterceptor is a network one, so
        // logged requests show the headers as they were before DEVICE, CID and APPID are added.
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        // Reads may wait up to one minute and connects up to 15 seconds, and failed connections
        // are retried.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .retryOnConnectionFailure(true)
                .readTimeout(1, TimeUnit.MINUTES)
                .connectTimeout(15, TimeUnit.SECONDS)
                .addNetworkInterceptor(HeaderInterceptor.instance).build();
        Intrinsics.checkExpressionValueIsNotNull(httpClient, "OkHttpClient.Builder()\n \u2026       }\n        .build()");
        return httpClient;
    }

    public final Retrofit provideRetrofit(OkHttpClient okHttpClient) {
        Intrinsics.checkParameterIsNotNull(okHttpClient, "client");
        Retrofit.Builder builder = new Retrofit.Builder();
        com.lanritro.core.AppConfig config = com.lanritro.core.MediaApplication.Companion.getConfig();
        // The base URL comes from the config's getAppId. With no config, or a null value there,
        // the fixed default below is used instead.
        String baseUrl = config != null ? config.getAppId() : null;
        if (baseUrl == null) {
            baseUrl = "http://www.baidu.com/";
        }
        Retrofit retrofit = builder.baseUrl(baseUrl)

                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Intrinsics.checkExpressionValueIsNotNull(retrofit, "Retrofit.Builder()\n     \u2026reate())\n        .build()");
        return retrofit;
    }
}
