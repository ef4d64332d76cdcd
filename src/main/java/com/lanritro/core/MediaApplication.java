package com.lanritro.core;

import android.app.Application;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;

import com.lanritro.core.api.ApiRepository;
import com.lanritro.core.di.DaggerMainComponent;
import com.lanritro.core.di.NetworkModule;
import com.lanritro.core.di.ProviderComponent;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Application subclass that keeps process-wide statics: the instance, the dependency component and
 * the IWXAPI handle.
 */
public class MediaApplication extends Application {

    private static MediaApplication instance;
    private static ProviderComponent component;
    private static IWXAPI wxApi;
    public static final ApplicationCompanion Companion = new ApplicationCompanion((DefaultConstructorMarker) null);
    public ApiRepository restClient;

    public MediaApplication() {
    }

    public static final void setAppComponent(ProviderComponent component) {
        MediaApplication.component = component;
    }

    public static final void setInstance(MediaApplication app) {
        instance = app;
    }

    /**
     * Throws until onCreate has stored the instance, so callers must not run before
     * Application.onCreate.
     */
    public static final MediaApplication getInstance() {
        MediaApplication app = instance;
        if (app == null) {
            Intrinsics.throwUninitializedPropertyAccessException("app");
        }
        return app;
    }

    /**
     * Returns null until initComponent has stored a component.
     */
    public static final ProviderComponent getAppComponent() {
        return component;
    }

    public static final IWXAPI getWxApi() {
        return wxApi;
    }

    /**
     * Tints the back arrow with the accent colour; with a null action bar the drawable is still
     * resolved but not applied.
     */
    public void applyToolbarStyle(android.support.v7.app.a_2 ab) {
        Drawable backArrow = AppCompatResources.getDrawable((Context) this, AppResources.Drawables.up_back);
        if (backArrow != null) {
            backArrow.setColorFilter(ContextCompat.getColor((Context) this, AppResources.Colors.colorAccent), PorterDuff.Mode.SRC_ATOP);
        }
        if (ab != null) {
            ab.a(backArrow);
        }
    }

    /**
     * The component is stored before injecting because inject goes through the stored static; if
     * it is null, restClient stays unset and getRestClient throws.
     */
    public void initComponent() {
        Companion.setComponent(DaggerMainComponent.builder().networkModule(new NetworkModule((Context) this)).build());
        ProviderComponent appComponent = Companion.getAppComponent();
        if (appComponent != null) {
            appComponent.inject(this);
        }
    }

    public AppConfig2 getConfig() {
        return null;
    }

    /**
     * Throws until initComponent has injected the client.
     */
    public final ApiRepository getRestClient() {
        ApiRepository apiRepository = this.restClient;
        if (apiRepository == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cRest");
        }
        return apiRepository;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the image pipeline setup, so getInstance is valid from this point of
        // onCreate on.
        Companion.setApplication(this);
        com.facebook.imagepipeline.e.h.a_2 aConfigBuilder = com.facebook.imagepipeline.e.h.a((Context) this).a(true);
        aConfigBuilder.a((com.facebook.imagepipeline.e.e_2) new com.facebook.imagepipeline.e.a_2(30));
        com.facebook.drawee.a.a.b_2 draweeConfig = com.facebook.drawee.a.a.b_2.c().a();
        com.facebook.drawee.a.a.c_2.a((Context) this, aConfigBuilder.a(), draweeConfig);
    }

    @Override
    public void onTerminate() {
        // The platform does not call onTerminate on production devices, so this unregistering
        // cannot be relied on there.
        IWXAPI aWxApi = Companion.getWxApi();
        if (aWxApi != null) {
            aWxApi.unregisterApp();
        }
        super.onTerminate();
    }

    public static final class ApplicationCompanion {
        private ApplicationCompanion() {
        }

        public ApplicationCompanion(DefaultConstructorMarker marker) {
            this();
        }

        private final void setComponent(ProviderComponent component) {
            MediaApplication.setAppComponent(component);
        }

        private final void setApplication(MediaApplication app) {
            MediaApplication.setInstance(app);
        }

        public final MediaApplication getApplication() {
            return MediaApplication.getInstance();
        }

        public final ProviderComponent getAppComponent() {
            return MediaApplication.getAppComponent();
        }

        public final IWXAPI getWxApi() {
            return MediaApplication.getWxApi();
        }

        /**
         * Goes through the stored instance, so it throws like getInstance before onCreate has run.
         */
        public final AppConfig2 getConfig() {
            return Companion.getApplication().getConfig();
        }
    }
}
