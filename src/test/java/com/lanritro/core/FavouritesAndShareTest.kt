/*
 * Tests the reader's menu, favourites and sharing against a MockWebServer. Its dispatcher answers
 * /apps/config with configStatus and a share URL, answers every other path with an empty object,
 * and logs each path and body. Each test clears the cached config and installs a reflective proxy
 * as the static wxApi, so shares are captured instead of sent. CReadActivity is then opened
 * through its start helper.
 */
package com.lanritro.core

import android.app.Activity
import android.graphics.Bitmap
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.content.DialogInterface
import com.lanritro.core.activities.CFavoritesActivity
import com.lanritro.core.activities.CReadActivity
import com.lanritro.core.models.AppConfig
import com.lanritro.core.models.Issue
import com.lanritro.core.models.Page
import com.lanritro.imageJson
import com.lanritro.pageJson
import com.lanritro.setAndroidId
import com.lanritro.waitFor
import com.lanritro.writePage
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class FavouritesAndShareTest {
    private val server = MockWebServer()
    /**
     * Written from the server's dispatcher threads while the test thread counts it, hence the
     * copy-on-write list.
     */
    private val requests = CopyOnWriteArrayList<String>()
    /**
     * Read by the dispatcher on each config request, so a test sets it before triggering a share.
     */
    private var configStatus = 200
    private val sent = mutableListOf<SendMessageToWX.Req>()
    private lateinit var host: Activity

    @Before
    fun start() {
        // Clears the cached config so that each test's first share has to fetch /apps/config
        // again.
        AppConfig::class.java.getDeclaredField("shared").apply { isAccessible = true }.set(null, null)
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request.path + " " + request.body.readUtf8())
                // Even with configStatus 500 the body is the same, so only the status separates
                // success from failure.
                return if (request.path == "/apps/config") MockResponse().setResponseCode(configStatus)
                        .setBody("""{"_status": "0", "share_url": "http://share.example/app"}""")
                else MockResponse().setBody("{}")
            }
        })
        server.start(8321)
        setAndroidId()
        // Records every sendReq request; any method with a boolean result answers false and all
        // others answer null.
        val capture = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IWXAPI::class.java)) { _, method, args ->
            if (method.name == "sendReq") sent.add(args[0] as SendMessageToWX.Req)
            if (method.returnType == Boolean::class.javaPrimitiveType) false else null
        }
        MediaApplication::class.java.getDeclaredField("wxApi").apply { isAccessible = true }.set(null, capture)
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun stop() = server.shutdown()

    /**
     * A null version makes the issue a local one, which gets no reader menu.
     */
    private fun issue(version: Int?) = Issue().apply { id = "7"; this.version = version }

    private fun page() = Page().apply { pageId = "p1"; id = "p1"; title = "Title 1"; desc = "Desc 1" }

    private fun open(issue: Issue, vararg pages: Page): CReadActivity {
        // The page must exist under the issue's path before the reader opens; its layout is one
        // image 360 units wide.
        writePage(File(issue.issuePath, "p1"), pageJson(imageJson("a.png", 0, 0, 360, 100)))
        CReadActivity.start(host, issue, arrayListOf(*pages))
        // start only fires an intent from the host, which is then captured and used to build the
        // reader.
        return Robolectric.buildActivity(CReadActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    private fun menu(activity: Activity): Menu {
        // A single idle so that the toolbar menu is populated before it is read.
        waitFor { true }
        return activity.findViewById<Toolbar>(android.support.v7.appcompat.R.id.action_bar).menu
    }

    /**
     * Counts /analyses posts whose URL-encoded body holds |type|7|p1; for example, %7C31%7C7%7Cp1
     * is a share to a friend.
     */
    private fun analyses(type: Int) = requests.count { it.startsWith("/analyses ") && it.contains("%7C$type%7C7%7Cp1") }

    @Test
    fun favouriteIsStoredOnceForAVersionedIssue() {
        val activity = open(issue(1), page())
        assertEquals(listOf(R.id.menu_favorite, R.id.menu_friend, R.id.menu_timeline),
                (0 until 3).map { menu(activity).getItem(it).itemId })

        shadowOf(activity).clickMenuItem(R.id.menu_favorite)
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast())
        // A second press still leaves a single stored favourite.
        shadowOf(activity).clickMenuItem(R.id.menu_favorite)
        assertEquals(1, IssueDatabaseHelper.getInstance().favoriteDao.countOf())

        // An upgrade drops and recreates the tables.
        val helper = IssueDatabaseHelper.getInstance()
        helper.onUpgrade(helper.writableDatabase, helper.connectionSource, 1, 2)
        assertEquals(0, helper.favoriteDao.countOf())
    }

    @Test
    fun localIssueHasNoMenuAndNoPageFailsToFavourite() {
        assertEquals(0, menu(open(issue(null), page())).size())

        // An issue without pages fails to favourite, with a toast.
        val empty = open(issue(1))
        empty.addToFavorites()
        assertEquals("收藏失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun favouritesScreenListsOpensAndDeletes() {
        shadowOf(open(issue(1), page())).clickMenuItem(R.id.menu_favorite)
        // A row with only the issue id is not listed: the adapter shows just the complete
        // favourite.
        val incomplete = com.lanritro.core.models.Favorite().apply { issueId = "7" }
        IssueDatabaseHelper.getInstance().favoriteDao.create(incomplete)
        File(issue(1).issuePath, "p1/thumbnails").mkdirs()
        // An 80x124 PNG thumbnail; the row's image drawable keeps the 80 pixel width.
        File(issue(1).issuePath, "p1/thumbnails/t.png").outputStream().use {
            Bitmap.createBitmap(80, 124, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }

        val favourites = Robolectric.buildActivity(CFavoritesActivity::class.java).setup().get()
        assertEquals("我的收藏", favourites.title)
        val list = favourites.findViewById<ListView>(R.id.listView)
        assertEquals(1, list.adapter.count)
        val row = list.adapter.getView(0, null, list)
        assertEquals("Title 1", row.findViewById<TextView>(R.id.titleTextView).text)
        assertEquals("Desc 1", row.findViewById<TextView>(R.id.detailTextView).text)
        assertEquals(80, row.findViewById<ImageView>(R.id.imageView).drawable.intrinsicWidth)

        list.performItemClick(row, 0, 0)
        val intent = shadowOf(favourites).nextStartedActivity
        assertEquals(CReadActivity::class.java.name, intent.component!!.className)
        assertEquals("7", (intent.getSerializableExtra("issue") as Issue).id)
        assertEquals(listOf("p1"), (intent.getSerializableExtra("pages") as ArrayList<*>).map { (it as Page).pageId })

        // A long press asks for confirmation, and the positive button deletes; the table ends
        // empty, the bare row included.
        list.onItemLongClickListener.onItemLongClick(list, row, 0, 0)
        val dialog = ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog
        assertEquals("确认要删除吗?", dialog.findViewById<TextView>(android.R.id.message)!!.text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { true }
        assertEquals(0, list.adapter.count)
        assertEquals(0, IssueDatabaseHelper.getInstance().favoriteDao.countOf())
    }

    @Test
    fun sharingFetchesTheConfigOnceAndPostsTheShare() {
        val activity = open(issue(1), page())
        File(issue(1).issuePath, "p1/thumbnails").mkdirs()
        File(issue(1).issuePath, "p1/thumbnails/t.png").outputStream().use {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }

        shadowOf(activity).clickMenuItem(R.id.menu_friend)
        // Each share posts one analyses record, type 31 for the friend item and 32 for the
        // timeline; waiting for it lets the share finish.
        waitFor { analyses(31) == 1 }
        shadowOf(activity).clickMenuItem(R.id.menu_timeline)
        waitFor { analyses(32) == 1 }

        // Two shares but one config request: the second reuses the cached config.
        assertEquals(1, requests.count { it.startsWith("/apps/config") })
        assertEquals(listOf(SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline), sent.map { it.scene })
        val message = sent[0].message
        assertEquals("Title 1", message.title)
        assertEquals("Desc 1", message.description)
        assertEquals("http://share.example/app", (message.mediaObject as WXWebpageObject).webpageUrl)
        assertNotNull(message.thumbData)
    }

    @Test
    fun failingConfigIsAskedSixTimes() {
        configStatus = 500
        val activity = open(issue(1), page())

        shadowOf(activity).clickMenuItem(R.id.menu_friend)
        // A failing config is requested six times in all; the 300 ms pause and idle then show no
        // seventh request and no share sent.
        waitFor { requests.count { it.startsWith("/apps/config") } == 6 }
        Thread.sleep(300)
        waitFor { true }
        assertEquals(6, requests.count { it.startsWith("/apps/config") })
        assertTrue(sent.isEmpty())
    }
}
