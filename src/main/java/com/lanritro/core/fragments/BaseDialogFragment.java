package com.lanritro.core.fragments;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.b.k;

import com.lanritro.core.AppResources;
import com.lanritro.core.MediaApplication;
import com.lanritro.core.api.ApiRepository;
import com.lanritro.core.di.DaggerAppComponent;

import java.util.HashMap;

public class BaseDialogFragment extends k {
    public ApiRepository repository;

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        a(1, AppResources.Styles.CoreAppTheme_Dialog);
        b(true);

        // Injection runs only when the app config exists; otherwise repository stays null for this
        // fragment.
        if(MediaApplication.Companion.getConfig() != null){
            DaggerAppComponent.builder().appModule(MediaApplication.Companion.getConfig()).build().inject(this);
        }
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        applyStatusBarColor();
    }

    public final void applyStatusBarColor() {
        int color = android.support.v4.c.b_2.c(j(), AppResources.Colors.barColor);
        // On Lollipop and earlier the resource color is ignored and the bar is set to light gray.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            color = Color.LTGRAY;
        }
        com.a.a.c_2.a(a().getWindow(), color, true);
    }

    @Override
    public void f() {
        super.f();
        clearViewCache();
    }

    private HashMap viewCache;

    /**
     * Does nothing when no cache map has been created.
     */
    public void clearViewCache(){
        if(viewCache != null) {
            viewCache.clear();
        }
    }
}
