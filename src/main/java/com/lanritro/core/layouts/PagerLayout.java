package com.lanritro.core.layouts;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewManager;

import com.lanritro.core.R;
import com.lanritro.core.adapters.PageFragmentAdapter;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.support.v4.$$Anko$Factories$SupportV4ViewGroup;
import org.jetbrains.anko.AnkoComponent;
import org.jetbrains.anko.AnkoContext;
import org.jetbrains.anko.internals.AnkoInternals;

import org.jetbrains.anko.support.v4._ViewPager;

public final class PagerLayout implements AnkoComponent<Activity> {
    private final PageFragmentAdapter pagerAdapter;

    @Override
    public View createView(AnkoContext ui) {
        return createLayout(ui);
    }

    public ViewPager createLayout(AnkoContext<? extends Activity> ui) {
        Intrinsics.checkParameterIsNotNull(ui, "ui");
        ViewManager manager = (ViewManager) ui;
        View view = (View) $$Anko$Factories$SupportV4ViewGroup.INSTANCE.getVIEW_PAGER().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(manager), 0));
        final _ViewPager viewPager = (_ViewPager) view;
        // Width and height come from MatchParentSetter, which sets both to matchParent on the pager's
        // layout params.
        viewPager.lparams((View) viewPager, (Function1) MatchParentSetter.INSTANCE);

        // Set the id 
        viewPager.setId(R.id.viewPager);

        viewPager.setBackgroundColor(Color.WHITE);

        // Set the pager adapter
        viewPager.setAdapter((PagerAdapter) pagerAdapter);

        AnkoInternals.INSTANCE.addView(manager, view);
        // The returned view is the pager itself; _ViewPager must extend ViewPager or this cast fails.
        return (ViewPager) view;
    }

    public PagerLayout(PageFragmentAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }
}
