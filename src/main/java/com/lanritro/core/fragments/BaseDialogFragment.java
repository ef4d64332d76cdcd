/*
 * Title-less, cancelable dialog fragment using the core dialog style. It gets an ApiRepository
 * injected in onCreate when the application's component exists. Once the activity is created, it
 * tints the dialog window's status bar. When the view is destroyed, it clears a view cache map.
 */
package com.lanritro.core.fragments;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;

import com.lanritro.core.R;
import com.lanritro.core.MediaApplication;
import com.lanritro.core.api.ApiRepository;
import com.lanritro.core.di.DaggerAppComponent;

import java.util.HashMap;

public class BaseDialogFragment extends DialogFragment {
    /**
     * Set by BaseDialogFragmentInjector; stays null when no app component existed during onCreate.
     */
    public ApiRepository repository;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // DialogFragment reads this style when it builds the dialog, which comes after onCreate,
        // so the call must be made here.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CoreAppTheme_Dialog);
        setCancelable(true);

        // Injection runs only when the app component exists; otherwise repository stays null for this
        // fragment.
        if(MediaApplication.Companion.getAppComponent() != null){
            DaggerAppComponent.builder().providerComponent(MediaApplication.Companion.getAppComponent()).build().inject(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the dialog exists, because applyStatusBarColor reads getDialog().getWindow().
        applyStatusBarColor();
    }

    public final void applyStatusBarColor() {
        int color = ContextCompat.getColor(getActivity(), R.color.barColor);
        // API 21 and below get light gray instead of barColor; for example, API 19 and 21 get
        // Color.LTGRAY, while API 22 gets barColor.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            color = Color.LTGRAY;
        }
        com.githang.statusbar.StatusBarCompat.setStatusBarColor(getDialog().getWindow(), color, true);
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
