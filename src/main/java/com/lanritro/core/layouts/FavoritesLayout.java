/*
 * Anko layout for an activity. createLayout builds a match-parent FrameLayout holding one
 * match-parent ListView with id R.id.listView. The list is backed by the FavoritesAdapter given to
 * the constructor. The frame is then added to the Anko context and returned. Each createLayout
 * call makes a new list bound to the same adapter.
 */
package com.lanritro.core.layouts;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.lanritro.core.R;
import com.lanritro.core.adapters.FavoritesAdapter;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.$$Anko$Factories$Sdk15View;
import org.jetbrains.anko.$$Anko$Factories$Sdk15ViewGroup;
import org.jetbrains.anko.AnkoComponent;
import org.jetbrains.anko.AnkoContext;
import org.jetbrains.anko.internals.AnkoInternals;

import org.jetbrains.anko.CustomLayoutPropertiesKt;
import org.jetbrains.anko._FrameLayout;

public final class FavoritesLayout implements AnkoComponent<Activity> {
    /**
     * Non-null, as checked in the constructor; every ListView this instance creates shares it.
     */
    private final FavoritesAdapter favoritesAdapter;

    @Override
    public View createView(AnkoContext ui) {
        return createLayout(ui);
    }

    public FrameLayout createLayout(AnkoContext<? extends Activity> ui) {
        Intrinsics.checkParameterIsNotNull(ui, "ui");

        _FrameLayout rootLayout = $$Anko$Factories$Sdk15ViewGroup.INSTANCE.getFRAME_LAYOUT().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(ui), 0));
        rootLayout.lparams(rootLayout, CustomLayoutPropertiesKt.getMatchParent(), CustomLayoutPropertiesKt.getMatchParent(), lp -> Unit.INSTANCE);

        // The list's context comes from the frame rather than straight from the AnkoContext.
        ListView listView = $$Anko$Factories$Sdk15View.INSTANCE.getLIST_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(rootLayout), 0));
        // Called on the frame for the list, so the list gets the frame's params, filling it both
        // ways.
        rootLayout.lparams(listView, CustomLayoutPropertiesKt.getMatchParent(), CustomLayoutPropertiesKt.getMatchParent(), lp -> Unit.INSTANCE);
        // The list is reachable later through R.id.listView.
        listView.setId(R.id.listView);
        listView.setAdapter(favoritesAdapter);
        // The list is attached before the frame is registered with ui, so the whole tree is
        // complete when added.
        AnkoInternals.INSTANCE.addView(rootLayout, listView);

        AnkoInternals.INSTANCE.addView(ui, rootLayout);
        return rootLayout;
    }

    public FavoritesLayout(FavoritesAdapter favoritesAdapter) {
        // Rejects a null adapter with an exception naming "favoritesAdapter".
        Intrinsics.checkParameterIsNotNull(favoritesAdapter, "favoritesAdapter");
        this.favoritesAdapter = favoritesAdapter;
    }
}
