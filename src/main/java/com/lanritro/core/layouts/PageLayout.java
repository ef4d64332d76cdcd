package com.lanritro.core.layouts;

import android.content.Context;
import android.support.v4.b.l;
import android.view.View;
import android.view.ViewManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanritro.core.AppResources;

import d.e.b.f_2;

import org.a.a.ac;
import org.a.a.ae;
import org.a.a.h;
import org.a.a.j;
import org.a.a.r;
import org.a.a.w;

/**
 * Builds a frame with a FlingScrollView wrapping rootLayout, which wraps contentLayout, plus a
 * reloadView holding an image and a text prompt.
 */
public final class PageLayout implements org.a.a.c_2<l> {
    @Override
    public View a(org.a.a.d_2 ui) {
        return createLayout(ui);
    }

    public FrameLayout createLayout(org.a.a.d_2<? extends l> ui) {
        f_2.b(ui, "ui");

        ViewManager manager = (ViewManager) ui;
        View rootView = (View) org.a.a.b_2.a_4.a().a(org.a.a.b.a_2.a.a(org.a.a.b.a_2.a.a(manager), 0));
        w rootLayout = (w) rootView;
        w.a(rootLayout, (View) rootLayout, h.a(), h.a(), null, 4, null);
        // fitsSystemWindows is set on the frame, scroll view and inner root so each can apply
        // window-inset padding.
        rootLayout.setFitsSystemWindows(true);

        // Scrollable page content
        ViewManager rootManager = (ViewManager) rootLayout;
        Context context = org.a.a.b.a_2.a.a(org.a.a.b.a_2.a.a(rootManager), 0);
        // Built directly with the context so the halved-fling subclass is the one used.
        FlingScrollView scrollView = new FlingScrollView(context);
        scrollView.setId(AppResources.Id.scrollView);
        // Stretches the child to at least the viewport height, so short content still fills the
        // screen.
        scrollView.setFillViewport(true);
        scrollView.setFitsSystemWindows(true);

        ViewManager scrollManager = (ViewManager) scrollView;
        View innerRootView = (View) org.a.a.b_2.a_4.c().a(org.a.a.b.a_2.a.a(org.a.a.b.a_2.a.a(scrollManager), 0));
        ae innerRoot = (ae) innerRootView;
        ae.a(innerRoot, (View) innerRoot, h.a(), h.a(), null, 4, null);
        innerRoot.setFitsSystemWindows(true);

        ViewManager innerRootManager = (ViewManager) innerRoot;
        View contentView = (View) org.a.a.b_2.a_4.c().a(org.a.a.b.a_2.a.a(org.a.a.b.a_2.a.a(innerRootManager), 0));
        ae contentLayout = (ae) contentView;
        ae.a(contentLayout, (View) contentLayout, h.a(), h.a(), null, 4, null);
        r.a((View) contentLayout, -1);
        contentLayout.setId(AppResources.Id.contentLayout);
        org.a.a.b.a_2.a.a(innerRootManager, contentView);

        r.a((View) innerRoot, -1);
        innerRoot.setId(AppResources.Id.rootLayout);
        org.a.a.b.a_2.a.a(scrollManager, innerRootView);

        r.a((View) scrollView, -1);
        org.a.a.b.a_2.a.a(rootManager, (View) scrollView);

        // Reload prompt
        View reloadRawView = (View) org.a.a.b_2.a_4.b().a(org.a.a.b.a_2.a.a(org.a.a.b.a_2.a.a(rootManager), 0));
        ac reloadView = (ac) reloadRawView;
        ac.a(reloadView, (View) reloadView, h.a(), h.a(), null, 4, null);
        reloadView.setOrientation(1);
        reloadView.setGravity(17);
        r.a((View) reloadView, -1);
        // The prompt is found later through AppResources.Id.reloadView.
        reloadView.setId(AppResources.Id.reloadView);

        ViewManager reloadManager = (ViewManager) reloadView;
        View imageRawView = (View) org.a.a.a_2.a_4.c().a(org.a.a.b.a_2.a.a(org.a.a.b.a_2.a.a(reloadManager), 0));
        ImageView imageView = (ImageView) imageRawView;
        ac.a(reloadView, (View) imageView, h.b(), h.b(), null, 4, null);
        r.a(imageView, AppResources.Drawables.reload);
        org.a.a.b.a_2.a.a(reloadManager, imageRawView);

        View textRawView = (View) org.a.a.a_2.a_4.e().a(org.a.a.b.a_2.a.a(org.a.a.b.a_2.a.a(reloadManager), 0));
        TextView textView = (TextView) textRawView;
        ac.a(reloadView, (View) textView, h.b(), h.b(), null, 4, null);
        org.a.a.i.a((View) textView, j.a(((View) textView).getContext(), 16));
        // The prompt text is hard-coded here, not read from string resources.
        textView.setText("点击屏幕，重新加载");
        r.a(textView, android.support.v4.c.b_2.c(textView.getContext(), AppResources.Colors.light_gray));
        // The float overload of setTextSize uses sp, so this is 18sp.
        textView.setTextSize(18.0f);
        org.a.a.b.a_2.a.a(reloadManager, textRawView);

        org.a.a.b.a_2.a.a(rootManager, reloadRawView);

        org.a.a.b.a_2.a.a(manager, rootView);
        return (FrameLayout) rootView;
    }

    /**
     * Fling velocity is halved with integer division: 4000 becomes 2000, and -3 becomes -1 because
     * Java truncates toward zero.
     */
    public static final class FlingScrollView extends ScrollView {
        
        // Halves the fling velocity
        @Override
        public void fling(int velocityY) {
            super.fling(velocityY / 2);
        }

        public FlingScrollView(Context context) {
            // super must come first in a Java constructor, so the f_2.b call follows it.
            super(context);
            f_2.b(context, "context");
        }
    }
}
