// Stand-in for Anko 0.9 support-v4 (org.jetbrains.anko.support.v4), not served by any registry: only the members this project calls.

package org.jetbrains.anko.support.v4

import android.content.Context
import android.support.v4.view.ViewPager
import android.view.View

open class _ViewPager(ctx: Context) : ViewPager(ctx) {
    fun <T : View> T.lparams(init: ViewPager.LayoutParams.() -> Unit = {}): T {
        val lp = ViewPager.LayoutParams()
        lp.init()
        layoutParams = lp
        return this
    }
}

object `$$Anko$Factories$SupportV4ViewGroup` {
    val VIEW_PAGER: (Context) -> _ViewPager = { ctx -> _ViewPager(ctx) }
}
