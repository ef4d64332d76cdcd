// Stand-in for Anko 0.9 (org.jetbrains.anko), not served by any registry: only the members this project calls.

package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager

interface AnkoComponent<in T> {
    fun createView(ui: AnkoContext<T>): View
}

interface AnkoContext<out T> : ViewManager {
    val ctx: Context
    val owner: T

    companion object {
        fun <T> create(ctx: Context, owner: T, setContentView: Boolean = false): AnkoContext<T> =
            AnkoContextImpl(ctx, owner, setContentView)
    }
}

open class AnkoContextImpl<T>(
    override val ctx: Context,
    override val owner: T,
    private val setContentView: Boolean
) : AnkoContext<T> {
    private var rootView: View? = null

    override fun addView(view: View?, params: ViewGroup.LayoutParams?) {
        if (view == null) return
        if (rootView != null) throw IllegalStateException("View is already set: $rootView")
        rootView = view
        if (setContentView) (ctx as? Activity)?.setContentView(view)
    }

    override fun updateViewLayout(view: View?, params: ViewGroup.LayoutParams?) {
        throw UnsupportedOperationException("AnkoContext can't update a view layout")
    }

    override fun removeView(view: View?) {
        throw UnsupportedOperationException("AnkoContext can't remove a view")
    }
}

fun <T : Activity> AnkoComponent<T>.setContentView(activity: T): View =
    createView(AnkoContextImpl(activity, activity, true))
