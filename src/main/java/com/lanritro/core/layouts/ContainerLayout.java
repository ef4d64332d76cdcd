package com.lanritro.core.layouts;

import android.app.Activity;
import android.view.View;
import android.view.ViewManager;
import android.widget.FrameLayout;

import com.lanritro.core.AppResources;

import d.e.b.f_2;

import org.a.a.h;
import org.a.a.r;
import org.a.a.w;

/**
 * Builds an empty frame, identified by AppResources.Id.frameLayout, with no children of its own.
 */
public final class ContainerLayout implements org.a.a.c_2<Activity> {
    @Override
    public View a(org.a.a.d_2 ui) {
        return createLayout(ui);
    }

    public FrameLayout createLayout(org.a.a.d_2<? extends Activity> ui) {
        f_2.b(ui, "ui");

        // ui must be a ViewManager and the created root a w and FrameLayout, or the casts throw.
        ViewManager manager = (ViewManager) ui;
        View rootView = (View) org.a.a.b_2.a_4.a().a(org.a.a.b.a_2.a.a(org.a.a.b.a_2.a.a(manager), 0));
        w rootLayout = (w) rootView;
        w.a(rootLayout, (View) rootLayout, h.a(), h.a(), null, 4, null);

        rootLayout.setId(AppResources.Id.frameLayout);
        r.a((View) rootLayout, -1);

        org.a.a.b.a_2.a.a(manager, rootView);
        return (FrameLayout) rootView;
    }
}
