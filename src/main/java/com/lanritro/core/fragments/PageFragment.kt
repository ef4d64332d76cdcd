/*
 * Shows one page as a vertically scrolling stack of image blocks with tappable hotspots. The page
 * and its directory come from the fragment arguments. loadPage renders from disk if the page
 * directory exists, or first downloads and unzips an archive. renderPage decrypts and parses the
 * layout file, then inflates blocks asynchronously. Each block's view and URI go into two parallel
 * lists, which onScrollChanged walks to load images near the viewport and release distant ones,
 * using each view's enabled flag to mark whether it is loaded. An optional tap mode hides and
 * shows the action bar and system bars with staggered delays on one shared Handler.
 */
package com.lanritro.core.fragments

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v4.view.AsyncLayoutInflater
import android.support.v7.app.AppCompatActivity
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.ScrollView

import com.lanritro.core.BlockLayouter
import com.lanritro.core.CoreUtils
import com.lanritro.core.R
import com.lanritro.core.activities.CReadActivity
import com.lanritro.core.layouts.PageLayout
import com.lanritro.core.models.Hotspot
import com.lanritro.core.models.Layout
import com.lanritro.core.models.Page
import com.lanritro.core.FilesKt
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import com.wang.avi.AVLoadingIndicatorView

import okhttp3.ResponseBody

import java.io.File
import java.io.StringReader

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import com.facebook.drawee.backends.pipeline.Fresco
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.imageURI
import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

/**
 * Registers itself with the scroll view's tree observer in onActivityCreated, so onScrollChanged
 * runs on every scroll of the page.
 */
class PageFragment : BaseFragment(), ViewTreeObserver.OnScrollChangedListener {
    /**
     * Set from the arguments in onActivityCreated; loadPage, downloadPage and renderPage
     * dereference it with !!, so they must only run after that.
     */
    private var page: Page? = null
    private var dir: String? = null

    private var scrollView: ScrollView? = null
    private var rootLayout: RelativeLayout? = null
    private var contentLayout: RelativeLayout? = null
    private var viewInflater: AsyncLayoutInflater? = null
    private var hotspotCallback: ((hotspot: Hotspot) -> Unit)? = null
    private var loadingIndicator: AVLoadingIndicatorView? = null
    /**
     * Kept so that onDestroy, or a fresh set of arguments, can cancel an in-flight download; the
     * failure callback checks its canceled state.
     */
    private var call: retrofit2.Call<ResponseBody>? = null

    /**
     * Distance in pixels above and below the scroll position within which block images are kept
     * loaded. It is 1.25 screen heights, e.g. 2400 for a 1920-pixel screen.
     */
    private var preloadMargin: Double = 0.0
    private var screenHeight: Int = 0
    private var reloadView: View? = null
    /**
     * Parallel to pageUris: both are appended in the same inflate callback, so index i in one list
     * matches index i in the other, which onScrollChanged relies on.
     */
    private val pageViews = mutableListOf<SimpleDraweeView>()
    private val pageUris = mutableListOf<Uri>()

    private var tapHideBar = false
    /**
     * Set before any delayed work is posted, so quick repeated taps toggle on this flag rather
     * than on what is currently on screen.
     */
    private var barVisible = true
    /**
     * A single Handler for both bar runnables, so showBars and hideBars can cancel each other's
     * pending work with removeCallbacks.
     */
    private val handler = Handler()

    /**
     * Hides the status and navigation bars; sticky immersive mode lets a swipe reveal them briefly
     * without clearing these flags.
     */
    @SuppressLint("InlinedApi")
    private val hideBarRunnable = Runnable {
        scrollView!!.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LOW_PROFILE or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }
    private val showBarRunnable = Runnable {
        val ab = (activity as AppCompatActivity).supportActionBar
        ab?.show()
    }

    /**
     * Wired to taps on the content area only when tap mode is on.
     */
    private fun toggleBars() {
        if (barVisible) {
            hideBars()
        } else {
            showBars()
        }
    }

    /**
     * Restores the system bars at once but shows the action bar 300 ms later, first cancelling any
     * pending hide so that a late hide cannot undo the show.
     */
    private fun showBars() {
        barVisible = true
        handler.removeCallbacks(hideBarRunnable)
        handler.postDelayed(showBarRunnable, 300)
        scrollView!!.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
    }

    /**
     * Reverses the order used in showBars: the action bar hides at once and the immersive flags
     * follow 300 ms later, after any pending show is cancelled.
     */
    private fun hideBars() {
        barVisible = false
        handler.removeCallbacks(showBarRunnable)
        handler.postDelayed(hideBarRunnable, 300)
        val ab = (activity as AppCompatActivity).supportActionBar
        ab?.hide()
    }

    fun getHotspotCallback() = hotspotCallback

    companion object {
        /**
         * The argument keys written here must match those read in onActivityCreated; tapHideBar
         * defaults to off.
         */
        fun newInstance(page: Page, dir: String, tapHideBar: Boolean = false): PageFragment {
            val args = Bundle()
            args.putSerializable("page", page)
            args.putString("dir", dir)
            args.putBoolean("tapHideBar", tapHideBar)
            val fragment = PageFragment()
            fragment.arguments = args
            return fragment
        }
    }

    fun loadPage() {
        val fp = page!!.getFilePath(dir!!)
        val f = File(fp)
        if (f.exists()) {
            renderPage(fp)
        } else {
            downloadPage()
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return PageLayout().createLayout(AnkoContext.create(activity, this, false))
    }

    /**
     * Hides the retry view and shows the indicator. It then streams the response to
     * "<pagePath>.dmp", unzips it into the same parent directory and deletes the archive. The
     * archive must produce the pagePath directory that renderPage reads.
     */
    fun downloadPage() {
        val pagePath = page!!.getFilePath(dir!!)

        reloadView?.visibility = View.GONE
        loadingIndicator?.visibility = View.VISIBLE

        call = repository.fetchUrl(activity, page!!.file!!, { body ->
            val zipPath = "$pagePath.dmp"
            FilesKt.writeToFile(body.byteStream(), zipPath)
            val zipFile = File(zipPath)
            FilesKt.unzip(zipFile, zipFile.parentFile)
            zipFile.delete()
            Handler().post { renderPage(pagePath) }
        }, { _, _ ->
            if (call?.isCanceled == false)
                // The reload view appears only when the failure did not come from cancel(), so
                // onDestroy or new arguments do not bring up a retry prompt.
                reloadView?.visibility = View.VISIBLE
        }, { loadingIndicator?.visibility = View.GONE })
    }

    @SuppressLint("InflateParams")
    fun renderPage(filePath: String) {
        // The page directory must hold vertical.txt, which is Base64 of AES-CBC ciphertext, and an
        // assets folder holding the block images.
        val verticalFilePath = "$filePath${File.separator}vertical.txt"
        val verticalContent = File(verticalFilePath).readText()

        // Content stays invisible while loading; visibility comes back after the try block whether
        // parsing succeeded or not.
        contentLayout?.visibility = View.INVISIBLE
        loadingIndicator?.visibility = View.VISIBLE

        try {
            val secretKeySpec = SecretKeySpec(Base64.decode("iRDmCpED4mvE68eqK4N7Iy==", Base64.DEFAULT), "AES")
            val ivParameterSpec = IvParameterSpec(Base64.decode("Nmmf7NcaZZuRQiFvRbHvoQ==", Base64.DEFAULT))
            // With NoPadding, no padding is stripped, so the whole decrypted block is turned into
            // the string.
            val cipher = Cipher.getInstance("AES/CBC/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec)
            val verticalDecryptedContent = String(cipher.doFinal(Base64.decode(verticalContent, Base64.DEFAULT)))
            val gson = Gson()
            val reader = JsonReader(StringReader(verticalDecryptedContent))
            reader.setLenient(true)
            // Parsed into a generic map, which Layout then reads.
            val layoutMap = gson.fromJson<MutableMap<String, Any>>(reader, Map::class.java)

            val layout = Layout(layoutMap)
            // Replaces the white background set in onActivityCreated with the layout's own colour.
            contentLayout?.let { it.backgroundColor = CoreUtils.parseColorWithFullAlpha(layout.background) }

            // Load assets.
            val assetsDir = "$filePath${File.separator}assets"

            // Sections are stacked, each starting below the tallest item bottom of the one before.
            // Example: items ending at 300 and 800 give a height of 800, so the next section is
            // offset by 800. A section with no items adds nothing.
            var sectionTop = 0.0
            for (section in layout.sections) {
                var sectionHeight = 0.0
                for (item in section.items) {
                    // Copies sectionTop because the inflate callbacks run later and a Kotlin
                    // lambda captures the var itself; without the copy, blocks would be placed
                    // using the final sectionTop.
                    val baseSectionHeight = sectionTop
                    viewInflater?.inflate(R.layout.block, contentLayout) { view, _, _ ->
                        val imageView = view as SimpleDraweeView
                        BlockLayouter.Companion.placeImage(imageView, contentLayout!!, item, baseSectionHeight)

                        val uriPath = "file://$assetsDir${File.separator}${item.src}"

                        val params = imageView.layoutParams as RelativeLayout.LayoutParams
                        // The enabled flag doubles as "image loaded": only blocks whose top margin
                        // lies within preloadMargin get their image now. The rest keep only their
                        // URI, which onScrollChanged sets once they are scrolled near.
                        imageView.isEnabled = false // Set false for removing.
                        if (params.topMargin < preloadMargin) {
                            imageView.imageURI = Uri.parse(uriPath)
                            imageView.isEnabled = true // Set true for preloading.
                        }

                        pageViews.add(imageView)
                        pageUris.add(Uri.parse(uriPath))
                    }
                    // Runs right away, not in the callback, so section heights come from item
                    // rects rather than from inflated views.
                    if (item.rect.top + item.rect.height > sectionHeight) {
                        sectionHeight = item.rect.top + item.rect.height
                    }

                    val hotspot = item.hotspot
                    if (hotspot?.url != null && hotspot.url!!.isNotBlank()) {
                        viewInflater?.inflate(R.layout.hotspot, contentLayout) { view, _, _ ->
                            val btn = view as Button
                            BlockLayouter.Companion.placeButton(btn, contentLayout!!, hotspot, baseSectionHeight)
                            btn.onClick {
                                // URLs starting with Hotspot.baseScheme go out as a VIEW intent;
                                // any other URL goes to hotspotCallback, and nothing happens if
                                // that is null.
                                if (hotspot.url!!.startsWith(Hotspot.baseScheme)) {
                                    try {
                                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(hotspot.url)))
                                    } catch (e: ActivityNotFoundException) {
                                        context?.let { it.toast("No application can handle this request.") }
                                    }
                                } else {
                                    hotspotCallback?.invoke(hotspot)
                                }
                            }
                        }
                    }
                }
                sectionTop += sectionHeight
            }
            // Announces the rendered page to receivers of CReadActivity.tagName once every block
            // and hotspot has been queued for inflation; it is skipped if anything above threw.
            context.sendBroadcast(Intent(CReadActivity.tagName).apply { putExtra("page", page) })
        } catch (e: Exception) {
            // Any failure in decoding, decrypting, parsing or layout ends here; blocks queued
            // before the failure stay queued.
            context?.let { it.toast("解析错误") }
        }

        loadingIndicator?.visibility = View.GONE
        contentLayout?.visibility = View.VISIBLE

        // Posted as a later message, so the 600 ms decelerating fade is set on the scroll view
        // after the visibility change above.
        Handler().post {
            val animation = AlphaAnimation(0f, 1f)
            animation.interpolator = DecelerateInterpolator()
            animation.duration = 600
            scrollView?.animation = animation
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling also keeps the failure callback from showing the reload view.
        call?.cancel()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        screenHeight = CoreUtils.screenSize.y
        preloadMargin = screenHeight + screenHeight / 4.0

        // These ids must exist in the PageLayout view built in onCreateView.
        scrollView = view?.findViewById(R.id.scrollView) as ScrollView
        scrollView?.viewTreeObserver?.addOnScrollChangedListener(this)

        rootLayout = view?.findViewById(R.id.rootLayout) as RelativeLayout
        contentLayout = view?.findViewById(R.id.contentLayout) as RelativeLayout
        contentLayout?.let { it.backgroundColor = Color.WHITE }

        viewInflater = AsyncLayoutInflater(activity)
        // The indicator is null until this message runs. Messages posted to the main looper run in
        // order, so the loadPage posted below already sees it.
        Handler().post {
            loadingIndicator = CoreUtils.createLoadingIndicator(rootLayout!!)
        }
        reloadView = view?.findViewById(R.id.reloadView) as View
        reloadView?.let {
            it.onClick {
                Handler().post { downloadPage() }
            }
        }

        arguments?.let { bundle ->
            call?.cancel()
            reloadView?.visibility = View.GONE
            loadingIndicator?.smoothToHide()
            pageViews.clear()
            pageUris.clear()
            page = bundle.getSerializable("page") as Page?
            dir = bundle.getString("dir")
            tapHideBar = bundle.getBoolean("tapHideBar")
            Handler().post { loadPage() }
        }

        // Read after the arguments block, so it reflects the value just restored.
        if (tapHideBar) {
            contentLayout?.let { it.onClick { toggleBars() } }
            handler.postDelayed({
                hideBars()
                // Center the loading indicator vertically on the screen.
                val layoutParams = loadingIndicator!!.layoutParams as RelativeLayout.LayoutParams
                // Example: on a 1920-pixel screen with a 120-pixel indicator, topMargin becomes
                // 900.
                layoutParams.topMargin = (CoreUtils.screenSize.y - layoutParams.height) / 2
            }, 300)
        }
    }

    override fun onScrollChanged() {
        // Example: scrollY 3000 with a margin of 2400 gives a window from 600 to 5400.
        val minV = scrollView!!.scrollY - preloadMargin
        val maxV = scrollView!!.scrollY + preloadMargin

        val imagePipeline = Fresco.getImagePipeline()
        for ((index, item) in pageViews.withIndex()) {
            val layoutParams = item.layoutParams as RelativeLayout.LayoutParams
            // An unloaded view loads only when its topMargin lies at least 1 inside the window. A
            // loaded view is released only at or beyond maxV, or above minV. A block right at an
            // edge therefore keeps its current state.
            if (!item.isEnabled) {
                // Preloading.
                if (layoutParams.topMargin.toDouble() in (minV + 1)..(maxV - 1)) {
                    item.imageURI = pageUris[index]
                    item.isEnabled = true
                }
            } else {
                // Release images that are far off screen.
                if (layoutParams.topMargin >= (maxV) || (layoutParams.topMargin < minV)) {
                    item.imageURI = null
                    item.isEnabled = false
                    // Also drops the decoded image from Fresco's memory cache, so releasing frees
                    // memory; the image reloads from its file URI when scrolled back into range.
                    imagePipeline.evictFromMemoryCache(pageUris[index])
                }
            }
        }
    }
}
