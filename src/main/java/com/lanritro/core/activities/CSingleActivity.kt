/*
 * Shows one static content page chosen by the PageType extra. onCreate maps ABOUT_APP, TERM and
 * ABOUT_COMPANY to "1", "2" and "3" and fetches that page through cRest while a loading indicator
 * shows. The result is saved under filesDir/pages and displayed in a PageFragment. NONE or a
 * missing extra leaves the screen empty.
 */
package com.lanritro.core.activities

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup

import com.lanritro.core.CoreUtils
import com.lanritro.core.IssueDatabaseHelper
import com.lanritro.core.R
import com.lanritro.core.fragments.PageFragment
import com.lanritro.core.layouts.ContainerLayout
import com.wang.avi.AVLoadingIndicatorView

import org.jetbrains.anko.setContentView
import org.jetbrains.anko.toast

import java.io.File

class CSingleActivity : BaseActivity() {
    enum class PageType {
        NONE,
        ABOUT_APP,
        TERM,
        ABOUT_COMPANY
    }

    /**
     * Stays null for NONE or when the extra is absent, and then no fetch is made.
     */
    var pageType: String? = null
        private set
    var loadingView: AVLoadingIndicatorView? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val layout = ContainerLayout()
        layout.setContentView(this@CSingleActivity)

        loadingView = CoreUtils.createLoadingIndicator(findViewById<View>(R.id.frameLayout) as ViewGroup)

        val bundle = intent.extras

        // fetch page's type
        if (bundle != null) {
            val bundlePageType = bundle.getSerializable("pageType") as PageType?

            if (bundlePageType != null) {
                // For example, TERM gives "2", and a successful fetch then sets page.type to 2.
                when (bundlePageType) {
                    PageType.ABOUT_APP -> pageType = "1"

                    PageType.TERM -> pageType = "2"

                    PageType.ABOUT_COMPANY -> pageType = "3"

                    else -> {
                    }
                }

                if (pageType != null) {
                    // Posting lets onCreate finish before the indicator shows and the request
                    // starts.
                    Handler().post {
                        loadingView?.smoothToShow()

                        cRest.fetchPages(this@CSingleActivity, pageType!!, { page ->
                            if (page.pageId.isNullOrBlank()) {
                                toast("请求内容不存在")
                            } else {
                                page.type = pageType?.toInt()

                                title = page.title

                                val pathName = filesDir.absolutePath + File.separator + "pages"

                                // Saved with no issue id, in a shared pages folder rather than
                                // under an issue path.
                                IssueDatabaseHelper.Companion.savePage(page, null, pathName)

                                val fragment = PageFragment.newInstance(page, pathName)

                                supportFragmentManager.beginTransaction().replace(R.id.frameLayout, fragment).commit()
                            }
                        }, {
                            // The success callback above never hides the indicator; only this
                            // second callback does.
                            loadingView?.hide()
                        })
                    }
                }
            }
        }
    }

    companion object SingleLauncher {
    }
}
