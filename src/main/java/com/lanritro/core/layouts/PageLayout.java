/*
 * Anko layout for a fragment page that stacks two full-size white layers in one frame. The lower
 * layer is a slowed-fling scroll view wrapping two nested RelativeLayouts, rootLayout and
 * contentLayout. The upper layer is a centered reload prompt made of an icon and a line of text.
 * The prompt is opaque, match-parent and added last, so while it is visible it hides the content.
 * FlingScrollView is the nested ScrollView subclass that halves fling speed.
 */
package com.lanritro.core.layouts;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanritro.core.R;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.$$Anko$Factories$Sdk15View;
import org.jetbrains.anko.$$Anko$Factories$Sdk15ViewGroup;
import org.jetbrains.anko.CustomViewPropertiesKt;
import org.jetbrains.anko.AnkoComponent;
import org.jetbrains.anko.AnkoContext;
import org.jetbrains.anko.internals.AnkoInternals;

import org.jetbrains.anko._LinearLayout;
import org.jetbrains.anko._RelativeLayout;
import org.jetbrains.anko.CustomLayoutPropertiesKt;
import org.jetbrains.anko.DimensionsKt;
import org.jetbrains.anko._FrameLayout;

public final class PageLayout implements AnkoComponent<Fragment> {
    @Override
    public View createView(AnkoContext ui) {
        return createLayout(ui);
    }

    public FrameLayout createLayout(AnkoContext<? extends Fragment> ui) {
        Intrinsics.checkParameterIsNotNull(ui, "ui");

        _FrameLayout rootLayout = $$Anko$Factories$Sdk15ViewGroup.INSTANCE.getFRAME_LAYOUT().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(ui), 0));
        rootLayout.lparams(rootLayout, CustomLayoutPropertiesKt.getMatchParent(), CustomLayoutPropertiesKt.getMatchParent(), lp -> Unit.INSTANCE);
        rootLayout.setFitsSystemWindows(true);

        // Scrollable page content
        Context context = AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(rootLayout), 0);
        // Built with its constructor rather than an Anko factory because it is a custom class, but
        // it still gets the frame's wrapped context.
        FlingScrollView scrollView = new FlingScrollView(context);
        scrollView.setId(R.id.scrollView);
        // fillViewport stretches the child to at least the viewport height, so short content still
        // leaves a full white page.
        scrollView.setFillViewport(true);
        scrollView.setFitsSystemWindows(true);

        // innerRoot takes its context from the scroll view and, like the other containers, fills
        // its parent.
        _RelativeLayout innerRoot = $$Anko$Factories$Sdk15ViewGroup.INSTANCE.getRELATIVE_LAYOUT().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(scrollView), 0));
        innerRoot.lparams(innerRoot, CustomLayoutPropertiesKt.getMatchParent(), CustomLayoutPropertiesKt.getMatchParent(), lp -> Unit.INSTANCE);
        innerRoot.setFitsSystemWindows(true);

        _RelativeLayout contentLayout = $$Anko$Factories$Sdk15ViewGroup.INSTANCE.getRELATIVE_LAYOUT().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(innerRoot), 0));
        contentLayout.lparams(contentLayout, CustomLayoutPropertiesKt.getMatchParent(), CustomLayoutPropertiesKt.getMatchParent(), lp -> Unit.INSTANCE);
        contentLayout.setBackgroundColor(Color.WHITE);
        contentLayout.setId(R.id.contentLayout);
        // Views are attached from the innermost outward: contentLayout into innerRoot, innerRoot
        // into the scroll view, then the scroll view into the frame.
        AnkoInternals.INSTANCE.addView(innerRoot, contentLayout);

        innerRoot.setBackgroundColor(Color.WHITE);
        innerRoot.setId(R.id.rootLayout);
        AnkoInternals.INSTANCE.addView(scrollView, innerRoot);

        scrollView.setBackgroundColor(Color.WHITE);
        // Added before reloadView, so it sits beneath the prompt in the frame's drawing order.
        AnkoInternals.INSTANCE.addView(rootLayout, scrollView);

        // Reload prompt
        _LinearLayout reloadView = $$Anko$Factories$Sdk15ViewGroup.INSTANCE.getLINEAR_LAYOUT().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(rootLayout), 0));
        reloadView.lparams(reloadView, CustomLayoutPropertiesKt.getMatchParent(), CustomLayoutPropertiesKt.getMatchParent(), lp -> Unit.INSTANCE);
        reloadView.setOrientation(LinearLayout.VERTICAL);
        reloadView.setGravity(Gravity.CENTER);
        reloadView.setBackgroundColor(Color.WHITE);
        // The prompt is found later through R.id.reloadView.
        reloadView.setId(R.id.reloadView);

        ImageView imageView = $$Anko$Factories$Sdk15View.INSTANCE.getIMAGE_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(reloadView), 0));
        // Icon and text wrap their content and are stacked and centered by reloadView's vertical
        // orientation and center gravity.
        reloadView.lparams(imageView, CustomLayoutPropertiesKt.getWrapContent(), CustomLayoutPropertiesKt.getWrapContent(), lp -> Unit.INSTANCE);
        imageView.setImageResource(R.drawable.reload);
        AnkoInternals.INSTANCE.addView(reloadView, imageView);

        TextView textView = $$Anko$Factories$Sdk15View.INSTANCE.getTEXT_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(reloadView), 0));
        reloadView.lparams(textView, CustomLayoutPropertiesKt.getWrapContent(), CustomLayoutPropertiesKt.getWrapContent(), lp -> Unit.INSTANCE);
        // 16 dip separates the text from the icon; dip scales by density, so at density 2.0 this
        // is 32 pixels.
        CustomViewPropertiesKt.setTopPadding(textView, DimensionsKt.dip(textView.getContext(), 16));
        textView.setText("点击屏幕，重新加载");
        textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.light_gray));
        // The float overload of setTextSize takes sp units.
        textView.setTextSize(18.0f);
        AnkoInternals.INSTANCE.addView(reloadView, textView);

        // Added after the scroll view, so the frame draws it on top.
        AnkoInternals.INSTANCE.addView(rootLayout, reloadView);

        AnkoInternals.INSTANCE.addView(ui, rootLayout);
        return rootLayout;
    }

    public static final class FlingScrollView extends ScrollView {
        
        // Halves the fling velocity
        @Override
        public void fling(int velocityY) {
            // Integer division truncates toward zero; for example, 4001 becomes 2000 and -4001
            // becomes -2000.
            super.fling(velocityY / 2);
        }

        public FlingScrollView(Context context) {
            // super must come first in a Java constructor, so the null check follows it.
            super(context);
            Intrinsics.checkParameterIsNotNull(context, "context");
        }
    }
}
