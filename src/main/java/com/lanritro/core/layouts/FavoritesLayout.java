package com.lanritro.core.layouts;

import android.app.Activity;
import android.view.View;
import android.view.ViewManager;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanritro.core.AppResources;
import com.lanritro.core.adapters.FavoritesAdapter;

import d.e.b.f_2;

import org.a.a.h;
import org.a.a.w;

/**
 * Builds a frame holding one list bound to the adapter passed to the constructor.
 */
public final class FavoritesLayout implements org.a.a.c_2<Activity> {
    private final FavoritesAdapter favoritesAdapter;

    @Override
    public View a(org.a.a.d_2 ui) {
        return createLayout(ui);
    }

    public FrameLayout createLayout(org.a.a.d_2<? extends Activity> ui) {
        f_2.b(ui, "ui");

        // The casts require ui to be a ViewManager and the created root to be a w; anything else
        // throws ClassCastException.
        ViewManager manager = (ViewManager) ui;
        View rootView = (View) org.a.a.b_2.a_4.a().a(org.a.a.b.a_2.a.a(org.a.a.b.a_2.a.a(manager), 0));
        w rootLayout = (w) rootView;
        w.a(rootLayout, (View) rootLayout, h.a(), h.a(), null, 4, null);

        ViewManager rootManager = (ViewManager) rootLayout;
        View listRawView = (View) org.a.a.a_2.a_4.d().a(org.a.a.b.a_2.a.a(org.a.a.b.a_2.a.a(rootManager), 0));
        ListView listView = (ListView) listRawView;
        w.a(rootLayout, (View) listView, h.a(), h.a(), null, 4, null);
        // The list is reachable later through AppResources.Id.listView.
        listView.setId(AppResources.Id.listView);
        listView.setAdapter((ListAdapter) favoritesAdapter);
        org.a.a.b.a_2.a.a(rootManager, listRawView);

        org.a.a.b.a_2.a.a(manager, rootView);
        return (FrameLayout) rootView;
    }

    public FavoritesLayout(FavoritesAdapter favoritesAdapter) {
        f_2.b(favoritesAdapter, "favoritesAdapter");
        this.favoritesAdapter = favoritesAdapter;
    }
}
