package com.lanritro.core.layouts;

import android.app.Activity;
import android.support.v4.h.ab;
import android.support.v4.h.au;
import android.view.View;
import android.view.ViewManager;

import com.lanritro.core.AppResources;
import com.lanritro.core.adapters.PageFragmentAdapter;

import d.e.b.f_2;

import org.a.a.c.a.g_2;
import org.a.a.r;

public final class PagerLayout implements org.a.a.c_2<Activity> {
    private final PageFragmentAdapter pagerAdapter;

    @Override
    public View a(org.a.a.d_2 ui) {
        return createLayout(ui);
    }

    public au createLayout(org.a.a.d_2<? extends Activity> ui) {
        f_2.b(ui, "ui");
        ViewManager manager = (ViewManager) ui;
        View view = (View) org.a.a.c.a.a_2.a_4.a().a(org.a.a.b.a_2.a.a(org.a.a.b.a_2.a.a(manager), 0));
        final g_2 viewPager = (g_2) view;
        // Width and height come from MatchParentSetter, which sets both to h.a() on the pager's
        // layout params.
        viewPager.a((View) viewPager, (d.e.a.b_2) MatchParentSetter.INSTANCE);

        // Set the id 
        viewPager.setId(AppResources.Id.viewPager);

        r.a((View) viewPager, -1);

        // Set the pager adapter
        viewPager.setAdapter((ab) pagerAdapter);

        org.a.a.b.a_2.a.a(manager, view);
        // The returned view is the pager itself; g_2 must extend au or this cast fails.
        return (au) view;
    }

    public PagerLayout(PageFragmentAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }
}
