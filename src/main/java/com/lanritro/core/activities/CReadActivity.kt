/*
 * Shows an issue's pages in a swipeable pager and reports reading and sharing for non-local
 * issues. start puts the issue and page list into the intent. onCreate reads them back, saves a
 * non-local issue to the database, loads the adapter and registers ReadReceiver for the tagName
 * action. A page is reported as read, with analysis type 1, once it has both arrived by broadcast
 * and been the current item; whichever of the two happens second sends the call. The menu
 * favorites the current page or shares it to WeChat.
 */
package com.lanritro.core.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.support.v4.view.ViewPager
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.lanritro.core.MediaApplication
import com.lanritro.core.CoreUtils
import com.lanritro.core.IssueDatabaseHelper
import com.lanritro.core.R
import com.lanritro.core.adapters.PageFragmentAdapter
import com.lanritro.core.layouts.PagerLayout
import com.lanritro.core.models.AppConfig
import com.lanritro.core.models.Issue
import com.lanritro.core.models.Page
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

import android.support.v4.content.ContextCompat
import okhttp3.ResponseBody
import retrofit2.Call
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.support.v4.onPageChangeListener
import org.jetbrains.anko.toast

import java.io.ByteArrayOutputStream

class CReadActivity : BaseActivity() {
    /**
     * Null until onCreate reads the "issue" extra. A null or local issue makes the code skip every
     * remote analysis call.
     */
    private var issue: Issue? = null

    private var viewPager: ViewPager? = null
    private var pagerAdapter: PageFragmentAdapter? = null
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private var receiver: CReadActivity.ReadReceiver? = null
    /**
     * Holds the latest read report. It is cancelled on every page selection and before each new
     * report, so at most one stays pending.
     */
    var readRequest: Call<ResponseBody>? = null
    /**
     * Holds the latest share report. A new share cancels it, and so does onDestroy.
     */
    private var pendingRequest: Call<ResponseBody>? = null
    /**
     * Pages already reported as read. The page listener checks this list so it reports each page
     * only once.
     */
    val readPages: MutableList<Page> = ArrayList()
    /**
     * Pages announced by ReadReceiver broadcasts. A selected page is reported only after it
     * appears here.
     */
    val receivedPages: MutableList<Page> = ArrayList()

    /**
     * Builds a WeChat message for page, sends it to the given scene and, for a non-local issue,
     * posts a share report. When the page has a thumbnail file, the message gets a 200 by 200 crop
     * as its thumbnail. It then carries a webpage link if webpageUrl is non-blank, or otherwise
     * the full image as PNG bytes. Without a thumbnail the message carries only the title and
     * description. issue must already be set, because issue!! throws otherwise.
     */
    fun shareToWeChat(scene: Int, page: Page, webpageUrl: String?) {
        val msg = WXMediaMessage()
        msg.title = page.title
        msg.description = page.desc
        val pageThumb = page.getThumb(issue!!.issuePath)

        if (pageThumb != null) {
            val bmp = BitmapFactory.decodeFile(pageThumb)
            // The full bitmap is recycled only after the branch below, because the image path
            // still compresses it.
            val thumbBmp = CoreUtils.cropBitmap(bmp, 200, 200, 0f, 0f)
            msg.setThumbImage(thumbBmp)
            thumbBmp.recycle()

            if (webpageUrl != null && webpageUrl.trim().isNotEmpty()) {
                val webpageObj = WXWebpageObject()
                webpageObj.webpageUrl = webpageUrl
                msg.mediaObject = webpageObj
            } else {
                val imgByteArray = ByteArrayOutputStream()
                if (bmp.compress(Bitmap.CompressFormat.PNG, 100, imgByteArray)) {
                    val wxImage = WXImageObject()
                    wxImage.imageData = imgByteArray.toByteArray()
                    msg.mediaObject = wxImage
                }
            }

            bmp.recycle()
        }

        val req = SendMessageToWX.Req()
        // The current time in milliseconds serves as the request's transaction string.
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        req.scene = scene

        MediaApplication.getWxApi()?.sendReq(req)

        // Timeline shares are reported with type 32; every other scene uses 31.
        val shareType = if (scene == SendMessageToWX.Req.WXSceneTimeline) 32 else 31

        if (issue != null && issue?.isLocal == false) {
            pendingRequest?.cancel()
            pendingRequest = cRest.postAnalysis(this, shareType, issue?.id, page.pageId)
        }
    }

    /**
     * Favorites the page at the pager's current index. The failure toast shows when that index has
     * no page or when either id is null. A local issue gets the success toast without any database
     * write.
     */
    fun addToFavorites() {
        val pages = pagerAdapter!!.pages
        val currentItem = viewPager!!.currentItem
        val page = pages.getOrNull(currentItem)
        val issueId = issue?.id
        val pageId = page?.pageId

        if (issueId != null && pageId != null) {
            if (issue?.isLocal == false) {
                IssueDatabaseHelper.Companion.addFavorite(issueId, pageId)
            }

            toast("已收藏")
        } else {
            toast("收藏失败")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The adapter must exist before PagerLayout is built, because the layout takes it. The
        // cast below throws if the layout has no view with id viewPager.
        pagerAdapter = PageFragmentAdapter(supportFragmentManager)

        val layout = PagerLayout(pagerAdapter)
        layout.setContentView(this)

        viewPager = findViewById<View>(R.id.viewPager) as ViewPager

        val pager = viewPager
        if (pager != null) {
            // For example, if page 3 arrives by broadcast while page 2 is shown, swiping to page 3
            // reports it here. Debuggable builds still add the page to readPages but skip the
            // network call.
            pager.onPageChangeListener { onPageSelected {
                readRequest?.cancel()

                val pages = pagerAdapter!!.pages
                val currentItem = viewPager!!.currentItem
                val page = pages.getOrNull(currentItem)

                if (page != null && receivedPages.contains(page) && !readPages.contains(page)) {
                    readPages.add(page)

                    if (issue != null && issue?.isLocal == false) {
                        if (issue?.id != null && page.pageId != null && !CoreUtils.isDebuggable(this@CReadActivity)) {
                            readRequest = cRest.postAnalysis(this@CReadActivity, 1, issue?.id, page.pageId)
                        }
                    }
                }
            }
            }
        }

        val bundle = intent.extras

        // fetch issue's object
        if (bundle != null) {
            // Without an issue extra the pager stays empty, but the receiver is still registered
            // below.
            issue = bundle.getSerializable("issue") as Issue?

            if (issue != null) {
                val issuePath = issue!!.issuePath

                val pages: MutableList<Page> = ArrayList()
                // This cast throws if the "pages" extra is missing, because null cannot be cast to
                // a non-null Collection.
                val bundlePages = bundle.getSerializable("pages") as Collection<*>

                for (p in bundlePages) {
                    pages.add(p as Page)
                }

                // Only non-local issues are persisted, with their pages stored under the issue's
                // path.
                if (issue?.isLocal == false) {
                    IssueDatabaseHelper.Companion.saveIssue(issue!!)
                    IssueDatabaseHelper.Companion.savePages(pages, issue!!.id, issuePath)
                }

                pagerAdapter?.loadPages(issuePath, pages)
            }
        }

        receiver = ReadReceiver()
        registerReceiver(receiver, IntentFilter(tagName))
    }

    /**
     * A local issue gets no menu items, so it offers neither favoriting nor sharing. For other
     * issues, the first item of R.menu.read has its icon tinted with colorAccent. mutate() keeps
     * that tint from reaching other users of the same drawable.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        var favoriteDrawable: Drawable? = null

        // if current issue is local don't display favorite button
        if (issue?.isLocal == false) {
            menuInflater.inflate(R.menu.read, menu)
            val favorite = menu?.getItem(0)
            favoriteDrawable = favorite?.icon
        }

        if (favoriteDrawable != null) {
            favoriteDrawable.mutate()
            favoriteDrawable.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.SRC_IN)
        }

        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(receiver)
        pendingRequest?.cancel()
    }

    /**
     * Sharing needs an issue id and a current page with a pageId. The scene is the timeline for
     * menu_timeline and a chat session for menu_friend.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.menu_favorite) {
            addToFavorites()
        } else if (item?.itemId == R.id.menu_friend || item?.itemId == R.id.menu_timeline) {
            val pages = pagerAdapter!!.pages
            val currentItem = viewPager!!.currentItem
            val page = pages.getOrNull(currentItem)

            if (issue?.id != null && page != null && page.pageId != null) {
                val scene = if (item?.itemId == R.id.menu_timeline) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession

                // The share is posted to a Handler so it runs after this callback returns. The
                // page's own shareUrl is used first. If that is null or blank, the app config is
                // fetched and its shareUrl is used instead. If that is blank too, shareToWeChat
                // sends the image.
                Handler().post {
                    if (page.shareUrl == null || page.shareUrl!!.isBlank()) {
                        AppConfig.Companion.fetchConfig { config ->
                            shareToWeChat(scene, page, config.shareUrl)
                        }
                    } else {
                        shareToWeChat(scene, page, page.shareUrl)
                    }
                }
            }
        }

        // Every item, handled or not, returns whatever super returns.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Records each broadcast Page in receivedPages. If the page matches the current page by
     * pageId, it is reported at once (for non-local issues and non-debuggable builds only) and
     * added to readPages. Pages that are not current wait until the page listener sees them
     * selected.
     */
    inner class ReadReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Intents without a Page under the "page" extra are ignored.
            val page = intent?.getSerializableExtra("page") as? Page

            if (page != null) {
                receivedPages.add(page)

                val pages = pagerAdapter!!.pages
                val currentItem = viewPager!!.currentItem
                val currentPage = pages.getOrNull(currentItem)

                if (issue?.id != null && currentPage != null && currentPage.pageId != null && page.pageId == currentPage.pageId) {
                    if (issue != null && issue?.isLocal == false) {
                        readRequest?.cancel()

                        if (!CoreUtils.isDebuggable(context)) {
                            readRequest = cRest.postAnalysis(context!!, 1, issue?.id, page.pageId)
                        }
                    }

                    readPages.add(page)
                }
            }
        }
    }

    companion object Launcher {
        /**
         * The broadcast action that ReadReceiver is registered for.
         */
        val tagName = "ReadReceiver"

        /**
         * pages is an ArrayList so that it can be put into the bundle as Serializable. onCreate
         * reads both keys back.
         */
        fun start(context: Context, issue: Issue, pages: ArrayList<Page>) {
            val bundle = Bundle()
            bundle.putSerializable("issue", issue)
            bundle.putSerializable("pages", pages)

            val intent = Intent(context, CReadActivity::class.java)
            intent.putExtras(bundle)

            context.startActivity(intent)
        }
    }
}
