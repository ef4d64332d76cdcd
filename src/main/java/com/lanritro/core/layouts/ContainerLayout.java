package com.lanritro.core.layouts;

import android.app.Activity;
import android.view.View;
import android.view.ViewManager;
import android.widget.FrameLayout;

import com.lanritro.core.R;

import android.graphics.Color;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.$$Anko$Factories$Sdk15ViewGroup;
import org.jetbrains.anko.AnkoComponent;
import org.jetbrains.anko.AnkoContext;
import org.jetbrains.anko.internals.AnkoInternals;

import org.jetbrains.anko.CustomLayoutPropertiesKt;
import org.jetbrains.anko._FrameLayout;

/**
 * Builds an empty frame, identified by R.id.frameLayout, with no children of its own.
 */
public final class ContainerLayout implements AnkoComponent<Activity> {
    @Override
    public View createView(AnkoContext ui) {
        return createLayout(ui);
    }

    public FrameLayout createLayout(AnkoContext<? extends Activity> ui) {
        Intrinsics.checkParameterIsNotNull(ui, "ui");

        // ui must be a ViewManager and the created root a _FrameLayout, or the casts throw.
        ViewManager manager = (ViewManager) ui;
        View rootView = (View) $$Anko$Factories$Sdk15ViewGroup.INSTANCE.getFRAME_LAYOUT().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(manager), 0));
        _FrameLayout rootLayout = (_FrameLayout) rootView;
        rootLayout.lparams((View) rootLayout, CustomLayoutPropertiesKt.getMatchParent(), CustomLayoutPropertiesKt.getMatchParent(), lp -> Unit.INSTANCE);

        rootLayout.setId(R.id.frameLayout);
        rootLayout.setBackgroundColor(Color.WHITE);

        AnkoInternals.INSTANCE.addView(manager, rootView);
        return (FrameLayout) rootView;
    }
}
