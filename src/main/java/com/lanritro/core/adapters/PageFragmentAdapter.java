package com.lanritro.core.adapters;

import android.support.v4.b.l;
import android.support.v4.b.q;
import android.support.v4.b.v;

import com.lanritro.core.fragments.PageFragment;
import com.lanritro.core.models.Page;

import util.collections.i;
import d.e.b.f_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Page Fragment Adapter
 *
 */

public final class PageFragmentAdapter extends v{

    private List<Page> pages = new ArrayList<>();
    private String dir;

    public PageFragmentAdapter(q fm){
        super(fm);
    }

    /**
     * Builds the fragment for one page. The position must be below b(), and dir is expected to
     * have been set by loadPages first.
     */
    @Override
    public l a(int position){
        Page page = pages.get(position);
        if (dir == null) {
            f_2.a();
        }
        return PageFragment.Companion.newInstance(page, dir, true);
    }

    @Override
    public int b(){
        return pages.size();
    }

    /**
     * Replaces all pages and the directory, and calls c() only after the list has been refilled.
     */
    public final void loadPages(String path, Iterable<Page> collection) {
        f_2.b(path, "dir");
        f_2.b(collection, "pages");
        dir = path;
        pages.clear();
        i.a(pages, collection);
        c();
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    public final List<Page> getPages() {
        return pages;
    }
}
