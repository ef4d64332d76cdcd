// Stand-in for Anko 0.9 support-v4 (org.jetbrains.anko.support.v4), not served by any registry: only the members this project calls.

package org.jetbrains.anko.support.v4

import android.support.v4.view.ViewPager

fun ViewPager.onPageChangeListener(init: __ViewPager_OnPageChangeListener.() -> Unit) {
    val listener = __ViewPager_OnPageChangeListener()
    listener.init()
    addOnPageChangeListener(listener)
}

/**
 * Only onPageSelected takes a handler here; Anko also lets onPageScrolled and
 * onPageScrollStateChanged be set.
 */
class __ViewPager_OnPageChangeListener : ViewPager.OnPageChangeListener {
    private var onPageSelectedListener: ((Int) -> Unit)? = null

    fun onPageSelected(listener: (Int) -> Unit) {
        onPageSelectedListener = listener
    }

    override fun onPageSelected(position: Int) {
        onPageSelectedListener?.invoke(position)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}
}
