/*
 * Single-argument Kotlin lambda that sets a ViewPager.LayoutParams' width and height to
 * match-parent; PagerLayout passes it to lparams to size its pager.
 */
package com.lanritro.core.layouts;

import android.support.v4.view.ViewPager;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.anko.CustomLayoutPropertiesKt;

final class MatchParentSetter extends Lambda implements Function1 {
    /**
     * Created once in the static initializer; the lambda holds no state, so one instance serves
     * every caller.
     */
    public static final MatchParentSetter INSTANCE;

    @Override
    public Object invoke(Object value) {
        // Any argument that is not a ViewPager.LayoutParams throws ClassCastException.
        this.applyLayoutParams((ViewPager.LayoutParams) value);
        return Unit.INSTANCE;
    }

    public final void applyLayoutParams(ViewPager.LayoutParams layoutParams) {
        // A null argument throws with the name "$receiver".
        Intrinsics.checkParameterIsNotNull(layoutParams, "$receiver");
        layoutParams.width = CustomLayoutPropertiesKt.getMatchParent();
        layoutParams.height = CustomLayoutPropertiesKt.getMatchParent();
    }

    MatchParentSetter() {
        // Arity 1 tells the Kotlin Lambda base class that invoke takes one argument.
        super(1);
    }

    static {
        INSTANCE = new MatchParentSetter();
    }
}
