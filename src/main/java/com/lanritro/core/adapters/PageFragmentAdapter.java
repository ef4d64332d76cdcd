package com.lanritro.core.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lanritro.core.fragments.PageFragment;
import com.lanritro.core.models.Page;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * Page Fragment Adapter
 *
 */

public final class PageFragmentAdapter extends FragmentStatePagerAdapter{

    private List<Page> pages = new ArrayList<>();
    private String dir;

    public PageFragmentAdapter(FragmentManager fm){
        super(fm);
    }

    /**
     * Builds the fragment for one page. The position must be below getCount(), and dir is expected
     * to have been set by loadPages first.
     */
    @Override
    public Fragment getItem(int position){
        Page page = pages.get(position);
        if (dir == null) {
            Intrinsics.throwNpe();
        }
        return PageFragment.Companion.newInstance(page, dir, true);
    }

    @Override
    public int getCount(){
        return pages.size();
    }

    /**
     * Replaces all pages and the directory, and calls notifyDataSetChanged() only after the list
     * has been refilled.
     */
    public final void loadPages(String path, Iterable<Page> collection) {
        Intrinsics.checkParameterIsNotNull(path, "dir");
        Intrinsics.checkParameterIsNotNull(collection, "pages");
        dir = path;
        pages.clear();
        CollectionsKt.addAll(pages, collection);
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    public final List<Page> getPages() {
        return pages;
    }
}
