/*
 * Abstract base fragment that gets an ApiRepository injected in onCreate when the application's
 * component exists. It exposes the repository through getRepository, which throws instead of
 * returning null. When the view is destroyed, it clears a view cache map.
 */
package com.lanritro.core.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lanritro.core.MediaApplication;
import com.lanritro.core.api.ApiRepository;
import com.lanritro.core.di.DaggerAppComponent;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public abstract class BaseFragment extends Fragment {
    /**
     * Filled by BaseFragmentInjector; stays null if no app component existed during onCreate.
     */
    public ApiRepository repository;

    /**
     * repository is null when no app component existed at creation; that case throws
     * UninitializedPropertyAccessException naming "cRest" instead of returning.
     */
    public final ApiRepository getRepository() {
        if(repository == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cRest");
        }
        return repository;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a component the fragment is still created, but any later getRepository call
        // throws.
        if(MediaApplication.Companion.getAppComponent() != null){
            DaggerAppComponent.builder().providerComponent(MediaApplication.Companion.getAppComponent()).build().inject(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    private HashMap viewCache;

    public void clearViewCache(){
        if(viewCache != null) {
            viewCache.clear();
        }
    }
}
