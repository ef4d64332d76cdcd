// Stand-in for Anko 0.9 (org.jetbrains.anko), not served by any registry: only the members this project calls.

package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.view.ViewManager
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import org.jetbrains.anko.internals.AnkoInternals

object `$$Anko$Factories$Sdk15View` {
    val IMAGE_VIEW: (Context) -> ImageView = { ctx -> ImageView(ctx) }
    val LIST_VIEW: (Context) -> ListView = { ctx -> ListView(ctx) }
    val TEXT_VIEW: (Context) -> TextView = { ctx -> TextView(ctx) }
}

object `$$Anko$Factories$Sdk15ViewGroup` {
    val FRAME_LAYOUT: (Context) -> _FrameLayout = { ctx -> _FrameLayout(ctx) }
    val LINEAR_LAYOUT: (Context) -> _LinearLayout = { ctx -> _LinearLayout(ctx) }
    val RELATIVE_LAYOUT: (Context) -> _RelativeLayout = { ctx -> _RelativeLayout(ctx) }
}

/**
 * The theme is fixed at 0, so the context is never wrapped; Anko's builders such as relativeLayout
 * also take a theme argument.
 */
private fun <T : View> ViewManager.ankoView(factory: (Context) -> T, init: T.() -> Unit): T {
    val view = factory(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0))
    view.init()
    AnkoInternals.addView(this, view)
    return view
}

fun ViewManager.relativeLayout(init: _RelativeLayout.() -> Unit): RelativeLayout =
    ankoView(`$$Anko$Factories$Sdk15ViewGroup`.RELATIVE_LAYOUT, init)

fun ViewManager.imageView(init: ImageView.() -> Unit): ImageView =
    ankoView(`$$Anko$Factories$Sdk15View`.IMAGE_VIEW, init)

fun ViewManager.textView(init: TextView.() -> Unit): TextView =
    ankoView(`$$Anko$Factories$Sdk15View`.TEXT_VIEW, init)
