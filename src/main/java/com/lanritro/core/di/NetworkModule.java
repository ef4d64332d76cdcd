package com.lanritro.core.di;

import android.content.Context;

import com.lanritro.core.api.ApiRepository;
import com.lanritro.core.api.ApiService;

import d.e.b.f_2;

import e.b.a_2;
import e.t;
import e.w;

import g.m;

import java.util.concurrent.TimeUnit;

public final class NetworkModule {

    private final Context context;

    public NetworkModule(Context context) {
        f_2.b(context, "context");
        this.context = context;
    }

    /**
     * Creates the ApiService implementation from the given retrofit instance. A null retrofit is
     * rejected by the check first.
     */
    public final ApiService provideApiService(m retrofit) {
        f_2.b(retrofit, "retrofit");
        Object obj = retrofit.a(ApiService.class);
        f_2.a(obj, "retrofit.create(CApiService::class.java)");
        return (ApiService) obj;
    }

    public final ApiRepository provideRepository(ApiService service){
        f_2.b(service, "cApiService");
        return new ApiRepository(service);
    }

    /**
     * The client logs headers, sets one timeout of 1 minute and another of 15 seconds, and runs
     * HeaderInterceptor.instance on every request.
     */
    public final w provideHttpClient() {
        a_2 httpLoggingInterceptor = new a_2();
        httpLoggingInterceptor.a(a_2.a_3.HEADERS);
        w httpClient = new w.a_2()
                .a((t) httpLoggingInterceptor)
                .a(true)
                .b(1, TimeUnit.MINUTES)
                .a(15, TimeUnit.SECONDS)
                .b((t) HeaderInterceptor.instance).a();
        f_2.a(httpClient, "OkHttpClient.Builder()\n \u2026       }\n        .build()");
        return httpClient;
    }

    public final m provideRetrofit(w okHttpClient) {
        f_2.b(okHttpClient, "client");
        m.a_2 builder = new m.a_2();
        // Config may be absent when this runs. In that case, or when getAppId returns null, the
        // fixed fallback base URL is used.
        com.lanritro.core.AppConfig config = com.lanritro.core.MediaApplication.Companion.getConfig();
        String baseUrl = config != null ? config.getAppId() : null;
        if (baseUrl == null) {
            baseUrl = "http://www.baidu.com/";
        }
        m retrofit = builder.a(baseUrl)

                .a(okHttpClient)
                .a((g.e_2.a_2) g.a.a.a_2.a())
                .a();
        f_2.a(retrofit, "Retrofit.Builder()\n     \u2026reate())\n        .build()");
        return retrofit;
    }
}
