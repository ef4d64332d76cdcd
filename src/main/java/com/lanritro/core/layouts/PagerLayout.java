/*
 * Anko layout for an activity: one white, match-parent ViewPager with id R.id.viewPager, driven by
 * the PageFragmentAdapter given to the constructor. createLayout adds the pager to the Anko
 * context and returns it.
 */
package com.lanritro.core.layouts;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanritro.core.R;
import com.lanritro.core.adapters.PageFragmentAdapter;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.support.v4.$$Anko$Factories$SupportV4ViewGroup;
import org.jetbrains.anko.AnkoComponent;
import org.jetbrains.anko.AnkoContext;
import org.jetbrains.anko.internals.AnkoInternals;

import org.jetbrains.anko.support.v4._ViewPager;

public final class PagerLayout implements AnkoComponent<Activity> {
    /**
     * Not null-checked in the constructor; whatever was passed, null included, goes straight to
     * setAdapter.
     */
    private final PageFragmentAdapter pagerAdapter;

    @Override
    public View createView(AnkoContext ui) {
        return createLayout(ui);
    }

    public ViewPager createLayout(AnkoContext<? extends Activity> ui) {
        Intrinsics.checkParameterIsNotNull(ui, "ui");
        // Uses the support-v4 Anko factory because this ViewPager comes from the support library.
        final _ViewPager viewPager = $$Anko$Factories$SupportV4ViewGroup.INSTANCE.getVIEW_PAGER().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(ui), 0));
        // Width and height come from MatchParentSetter, which sets both to matchParent on the
        // pager's layout params.
        viewPager.lparams(viewPager, MatchParentSetter.INSTANCE);

        // Set the id 
        viewPager.setId(R.id.viewPager);

        viewPager.setBackgroundColor(Color.WHITE);

        // Set the pager adapter
        viewPager.setAdapter(pagerAdapter);

        // Registers the configured pager with the Anko context before returning it.
        AnkoInternals.INSTANCE.addView(ui, viewPager);
        return viewPager;
    }

    /**
     * Unlike FavoritesLayout, this constructor stores the adapter without a null check.
     */
    public PagerLayout(PageFragmentAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }
}
