// Stand-in for Anko 0.9 (org.jetbrains.anko), not served by any registry: only the members this project calls.

package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

/** Runs init on the params and sets them on this view. */
internal inline fun <T : View, P : ViewGroup.LayoutParams> T.withParams(params: P, init: P.() -> Unit): T {
    params.init()
    layoutParams = params
    return this
}

open class _FrameLayout(ctx: Context) : FrameLayout(ctx) {
    fun <T : View> T.lparams(
        width: Int = wrapContent,
        height: Int = wrapContent,
        init: FrameLayout.LayoutParams.() -> Unit = {}
    ): T = withParams(FrameLayout.LayoutParams(width, height), init)
}

open class _LinearLayout(ctx: Context) : LinearLayout(ctx) {
    fun <T : View> T.lparams(
        width: Int = wrapContent,
        height: Int = wrapContent,
        init: LinearLayout.LayoutParams.() -> Unit = {}
    ): T = withParams(LinearLayout.LayoutParams(width, height), init)
}

open class _RelativeLayout(ctx: Context) : RelativeLayout(ctx) {
    fun <T : View> T.lparams(
        width: Int = wrapContent,
        height: Int = wrapContent,
        init: RelativeLayout.LayoutParams.() -> Unit = {}
    ): T = withParams(RelativeLayout.LayoutParams(width, height), init)
}

fun RelativeLayout.LayoutParams.alignParentLeft() = addRule(RelativeLayout.ALIGN_PARENT_LEFT)

fun RelativeLayout.LayoutParams.alignParentRight() = addRule(RelativeLayout.ALIGN_PARENT_RIGHT)

fun RelativeLayout.LayoutParams.centerVertically() = addRule(RelativeLayout.CENTER_VERTICAL)

fun RelativeLayout.LayoutParams.rightOf(id: Int) = addRule(RelativeLayout.RIGHT_OF, id)

fun RelativeLayout.LayoutParams.below(id: Int) = addRule(RelativeLayout.BELOW, id)
