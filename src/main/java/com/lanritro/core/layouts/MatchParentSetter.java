package com.lanritro.core.layouts;

import android.support.v4.h.au;

import d.e.b.f_2;
import d.e.b.g_2;

import org.a.a.h;

/**
 * Shared stateless instance; it only overwrites width and height, leaving other layout params as
 * they are.
 */
final class MatchParentSetter extends g_2 implements d.e.a.b_2 {
    public static final MatchParentSetter INSTANCE;

    @Override
    public Object a(Object value) {
        // Any argument that is not an au.c_2 throws ClassCastException.
        this.applyLayoutParams((au.c_2) value);
        return d.g_2.a;
    }

    public final void applyLayoutParams(au.c_2 $receiver) {
        f_2.b($receiver, "$receiver");
        $receiver.width = h.a();
        $receiver.height = h.a();
    }

    MatchParentSetter() {
        super(1);
    }

    static {
        INSTANCE = new MatchParentSetter();
    }
}
