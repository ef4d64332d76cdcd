package com.lanritro.core.fragments;

import android.os.Bundle;
import android.support.v4.b.l;

import com.lanritro.core.MediaApplication;
import com.lanritro.core.api.ApiRepository;
import com.lanritro.core.di.DaggerAppComponent;

import d.e.b.f_2;

import java.util.HashMap;

public abstract class BaseFragment extends l {
    public ApiRepository repository;

    /**
     * repository is null when no app config existed at creation; that case goes through f_2.b with
     * "cRest" before returning.
     */
    public final ApiRepository getRepository() {
        if(repository == null) {
            f_2.b("cRest");
        }
        return repository;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        if(MediaApplication.Companion.getConfig() != null){
            DaggerAppComponent.builder().appModule(MediaApplication.Companion.getConfig()).build().inject(this);
        }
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
