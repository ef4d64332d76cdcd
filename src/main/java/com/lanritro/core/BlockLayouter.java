/*
 * Places Buttons and ImageViews in a parent ViewGroup at the position and size given by a block's
 * rect, moved down by offsetY. Each pixel value is rounded up with Math.ceil. For example, left
 * 10.2 and width 99.1 give a margin of 11 and a width of 100. Buttons also get a touch listener
 * that paints the block's highlight colour behind them while they are held. placeImage does the
 * same layout without any touch handling.
 */
package com.lanritro.core;

import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanritro.core.models.Hotspot;
import com.lanritro.core.models.Item;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.anko.Sdk15ListenersKt;

public final class BlockLayouter {
    /**
     * The single companion instance through which callers reach placeButton and placeImage.
     */
    public static final LayoutCompanion Companion = new LayoutCompanion(null);

    public static final class LayoutCompanion {
        private LayoutCompanion() {
        }

        public LayoutCompanion(DefaultConstructorMarker marker) {
            this();
        }

        public final void placeButton(Button button, ViewGroup parent, Hotspot block, double offsetY) {
            Intrinsics.checkParameterIsNotNull(button, "button");
            Intrinsics.checkParameterIsNotNull(parent, "parent");
            Intrinsics.checkParameterIsNotNull(block, "block");
            int width = (int) Math.ceil(block.getRect().getWidth());
            int height = (int) Math.ceil(block.getRect().getHeight());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
            lp.leftMargin = (int) Math.ceil(block.getRect().getLeft());
            // offsetY is added before rounding, so a top of 40.5 with an offsetY of 100 gives
            // ceil(140.5) = 141.
            lp.topMargin = (int) Math.ceil(block.getRect().getTop() + offsetY);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // setStateListAnimator exists only from API 21, so the version check avoids
                // calling it on older devices. Clearing it removes the default press animation of
                // a Button.
                button.setStateListAnimator(null);
            }
            parent.addView(button, lp);
            // Scales highlightAlpha to a 0 to 255 alpha, rounding up. For example, 0.5 gives
            // ceil(127.5) = 128.
            int alpha = (int) Math.ceil(255 * block.getHighlightAlpha());
            String highlight = block.getHighlight();
            // The alpha and the block's highlight string go to CoreUtils.Helper.parseColor, and
            // its int result is the colour the touch listener paints.
            int color = CoreUtils.Helper.parseColor(alpha, highlight);
            HoverTouchListener hoverTouchListener = new HoverTouchListener(button, color);
            // Anko registers the listener's invoke as the button's OnTouchListener, and its
            // Boolean result is the listener's return value.
            Sdk15ListenersKt.onTouch(button, hoverTouchListener);
        }

        public final void placeImage(ImageView imageView, ViewGroup parent, Item block, double offsetY) {
            Intrinsics.checkParameterIsNotNull(imageView, "imageView");
            Intrinsics.checkParameterIsNotNull(parent, "parent");
            Intrinsics.checkParameterIsNotNull(block, "block");
            int width = (int) Math.ceil(block.getRect().getWidth());
            int height = (int) Math.ceil(block.getRect().getHeight());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
            lp.leftMargin = (int) Math.ceil(block.getRect().getLeft());
            lp.topMargin = (int) Math.ceil(block.getRect().getTop() + offsetY);
            parent.addView(imageView, lp);
        }

        /* Shows the highlight colour shortly after a press and clears it on release or cancel. */
        static final class HoverTouchListener extends Lambda implements Function2 {
            /**
             * The button whose hovered flag tracks whether a press is still in progress.
             */
            final Button button;
            /**
             * Colour int painted as the background once a press has lasted the delay.
             */
            final int color;

            HoverTouchListener(Button button, int color) {
                // Declares an arity of 2, matching the (View, MotionEvent) pair that invoke
                // receives.
                super(2);
                this.button = button;
                this.color = color;
            }

            @Override
            public Object invoke(Object obj, Object obj2) {
                return Boolean.valueOf(onTouch((View) obj, (MotionEvent) obj2));
            }

            public final boolean onTouch(final View btn, MotionEvent e) {
                Intrinsics.checkParameterIsNotNull(btn, "btn");
                Intrinsics.checkParameterIsNotNull(e, "e");
                // A press marks the button as hovered and schedules the tint for 80 ms later.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    this.button.setHovered(true);
                    // new Handler() binds to the calling thread's Looper, which is the main thread
                    // for touch callbacks, so the runnable can touch the view.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            // The hovered check means a tap released within 80 ms never shows the
                            // tint, because the release already cleared the flag.
                            if (HoverTouchListener.this.button.isHovered()) {
                                btn.setBackgroundColor(HoverTouchListener.this.color);
                            }
                        }
                    }, 80);
                } else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL || e.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    // Release, cancel and outside touches clear the flag and reset the background
                    // to transparent, which replaces any background set before the press.
                    this.button.setHovered(false);
                    btn.setBackgroundColor(Color.TRANSPARENT);
                }
                // Returning false leaves the event unconsumed, so the button's own click and press
                // handling still runs.
                return false;
            }
        }
    }
}
