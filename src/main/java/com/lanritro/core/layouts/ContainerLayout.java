/*
 * Anko layout for an activity: createLayout builds a white, match-parent FrameLayout with id
 * R.id.frameLayout, adds it to the Anko context and returns it.
 */
package com.lanritro.core.layouts;

import android.app.Activity;
import android.view.View;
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
        // Passes the raw AnkoContext through to the typed createLayout.
        return createLayout(ui);
    }

    public FrameLayout createLayout(AnkoContext<? extends Activity> ui) {
        Intrinsics.checkParameterIsNotNull(ui, "ui");

        // The frame's context comes from the AnkoContext and is wrapped with theme 0, meaning no
        // extra theme is applied.
        _FrameLayout rootLayout = $$Anko$Factories$Sdk15ViewGroup.INSTANCE.getFRAME_LAYOUT().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(ui), 0));
        // lparams gets a lambda that changes nothing, so only width and height are set, both to
        // match-parent.
        rootLayout.lparams(rootLayout, CustomLayoutPropertiesKt.getMatchParent(), CustomLayoutPropertiesKt.getMatchParent(), lp -> Unit.INSTANCE);

        rootLayout.setId(R.id.frameLayout);
        rootLayout.setBackgroundColor(Color.WHITE);

        // Registers the finished frame with the Anko context before returning it.
        AnkoInternals.INSTANCE.addView(ui, rootLayout);
        return rootLayout;
    }
}
