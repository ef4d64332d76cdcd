/*
 * Application subclass that keeps process-wide statics: the application instance, the Dagger
 * component and an IWXAPI client. onCreate registers the instance, configures Fresco, constructs
 * the issue database helper, builds the component and injects this object, and registers IWXAPI
 * only when getConfig returns a config. The order matters, because the database helper reads the
 * instance in its constructor. Other classes reach these values through the Companion accessors.
 */
package com.lanritro.core;

import android.app.Application;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;

import com.lanritro.core.api.ApiRepository;
import com.lanritro.core.di.DaggerMainComponent;
import com.lanritro.core.di.NetworkModule;
import com.lanritro.core.di.ProviderComponent;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class MediaApplication extends Application {

    private static MediaApplication instance;
    private static ProviderComponent component;
    private static IWXAPI wxApi;
    public static final ApplicationCompanion Companion = new ApplicationCompanion(null);
    /**
     * Public so that member injection, as AppMembersInjector.injectMembers does, can assign it.
     * getRestClient throws until it is set.
     */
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
     * Throws UninitializedPropertyAccessException when called before onCreate has stored the
     * instance.
     */
    public static final MediaApplication getInstance() {
        MediaApplication app = instance;
        if (app == null) {
            Intrinsics.throwUninitializedPropertyAccessException("app");
        }
        return app;
    }

    public static final ProviderComponent getAppComponent() {
        return component;
    }

    public static final IWXAPI getWxApi() {
        return wxApi;
    }

    /**
     * Tints the up_back drawable with colorAccent using SRC_ATOP, which keeps its shape and
     * replaces its colour, then sets it as the up indicator. A null action bar only skips setting
     * it.
     */
    public void applyToolbarStyle(android.support.v7.app.ActionBar ab) {
        Drawable backArrow = AppCompatResources.getDrawable(this, R.drawable.up_back);
        if (backArrow != null) {
            backArrow.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        }
        if (ab != null) {
            ab.setHomeAsUpIndicator(backArrow);
        }
    }

    public void initComponent() {
        // NetworkModule receives this application. The built component replaces any earlier one
        // stored in the static field.
        Companion.setComponent(DaggerMainComponent.builder().networkModule(new NetworkModule(this)).build());
        ProviderComponent appComponent = Companion.getAppComponent();
        if (appComponent != null) {
            appComponent.inject(this);
        }
    }

    /**
     * Returns null here, which makes onCreate skip IWXAPI creation and registration and makes
     * Companion.getConfig return null.
     */
    public AppConfig getConfig() {
        return null;
    }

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
        Companion.setApplication(this);
        // Downsampling lets Fresco decode images at reduced size instead of only resizing them
        // after decoding.
        com.facebook.imagepipeline.core.ImagePipelineConfig.Builder configBuilder = com.facebook.imagepipeline.core.ImagePipelineConfig.newBuilder(this).setDownsampleEnabled(true);
        configBuilder.setExecutorSupplier(new com.facebook.imagepipeline.core.DefaultExecutorSupplier(30));
        com.facebook.drawee.backends.pipeline.DraweeConfig draweeConfig = com.facebook.drawee.backends.pipeline.DraweeConfig.newBuilder().build();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(this, configBuilder.build(), draweeConfig);
        // The helper is not kept here; its constructor stores it as IssueDatabaseHelper's static
        // instance.
        new IssueDatabaseHelper();
        initComponent();
        // getConfig is called once for the check and twice more for the app id, so an override
        // must return a usable config each time.
        if (getConfig() != null) {
            wxApi = WXAPIFactory.createWXAPI(this, getConfig().getAppId());
            wxApi.registerApp(getConfig().getAppId());
        }
    }

    @Override
    public void onTerminate() {
        // Unregisters IWXAPI only when onCreate created it.
        IWXAPI api = Companion.getWxApi();
        if (api != null) {
            api.unregisterApp();
        }
        super.onTerminate();
    }

    /**
     * Static-style accessors for the application statics. Its setters are private, so only code
     * inside MediaApplication can replace the instance or component.
     */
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
         * Goes through getApplication, so it throws before onCreate and otherwise returns whatever
         * the running application's getConfig returns.
         */
        public final AppConfig getConfig() {
            return Companion.getApplication().getConfig();
        }
    }
}
