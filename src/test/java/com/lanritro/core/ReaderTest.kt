package com.lanritro.core

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.ActionBar
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.jaredrummler.android.device.DeviceName
import com.lanritro.core.activities.CReadActivity
import com.lanritro.core.models.Issue
import com.lanritro.core.models.Page
import com.lanritro.idleMain
import com.lanritro.imageJson
import com.lanritro.pageJson
import com.lanritro.setAndroidId
import com.lanritro.waitFor
import com.lanritro.writePage
import com.lanritro.zipOf
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ReaderTest {
    private val server = MockWebServer()
    private var controller: ActivityController<CReadActivity>? = null
    private lateinit var host: Activity

    @Before
    fun startServer() {
        server.start(8321)
        setAndroidId()
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun stop() {
        controller?.pause()?.stop()?.destroy()
        server.shutdown()
    }

    private fun issue(version: Int?) = Issue().apply { id = "7"; this.version = version }

    private fun page(pageId: String) = Page().apply { this.pageId = pageId; id = pageId; file = "files/$pageId.zip" }

    private fun open(issue: Issue, vararg pages: Page): CReadActivity {
        CReadActivity.start(host, issue, arrayListOf(*pages))
        controller = Robolectric.buildActivity(CReadActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        return controller!!.get()
    }

    private fun content(activity: Activity) = activity.findViewById<RelativeLayout>(R.id.contentLayout)

    private fun scaled(value: Int) = Math.ceil(value * CoreUtils.screenSize.x / 360.0).toInt()

    @Test
    fun pageRendersItsBlocksAtScaledRects() {
        val issue = issue(null)
        val farTop = 2 * 640
        writePage(File(issue.issuePath, "p1"), pageJson(
                imageJson("a.png", 10, 20, 100, 50, """{"url": "jump://a", "highlight": "255,0,0", "highlightAlpha": 0.5, "left": 30.0, "top": 40.0, "width": 60.0, "height": 20.0}"""),
                imageJson("b.png", 0, farTop, 360, 100)))

        val activity = open(issue, page("p1"))
        waitFor { content(activity).childCount == 3 }

        val images = (0 until 3).map { content(activity).getChildAt(it) }.filterIsInstance<SimpleDraweeView>()
        val near = images.first { (it.layoutParams as RelativeLayout.LayoutParams).topMargin == scaled(20) }
        val nearParams = near.layoutParams as RelativeLayout.LayoutParams
        assertEquals(listOf(scaled(100), scaled(50), scaled(10)), listOf(nearParams.width, nearParams.height, nearParams.leftMargin))
        assertNotNull(near.controller)
        val far = images.first { it !== near }
        assertNull(far.controller)

        val button = (0 until 3).map { content(activity).getChildAt(it) }.filterIsInstance<Button>().single()
        val buttonParams = button.layoutParams as RelativeLayout.LayoutParams
        assertEquals(listOf(scaled(60), scaled(20), scaled(30), scaled(40)),
                listOf(buttonParams.width, buttonParams.height, buttonParams.leftMargin, buttonParams.topMargin))

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        assertFalse(activity.supportActionBar!!.isShowing)
        content(activity).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        assertTrue(activity.supportActionBar!!.isShowing)
    }

    @Test
    fun unreadablePageToastsParseError() {
        val issue = issue(null)
        File(issue.issuePath, "p1").mkdirs()
        File(issue.issuePath, "p1/vertical.txt").writeText("not a page")

        open(issue, page("p1"))
        waitFor { ShadowToast.getTextOfLatestToast() == "解析错误" }
    }

    @Test
    fun missingPageIsDownloadedThenRendered() {
        val issue = issue(null)
        server.enqueue(MockResponse().setResponseCode(404))
        server.enqueue(MockResponse().setBody(Buffer().write(zipOf(mapOf(
                "p1/vertical.txt" to com.lanritro.encryptPage(pageJson(imageJson("a.png", 0, 0, 360, 100))),
                "p1/assets/a.png" to "png")))).setBodyDelay(300, TimeUnit.MILLISECONDS))

        val activity = open(issue, page("p1"))
        val reload = activity.findViewById<View>(R.id.reloadView)
        waitFor { reload.visibility == View.VISIBLE }
        assertEquals("/files/p1.zip", server.takeRequest().path)

        reload.performClick()
        idleMain()
        // Leaving the app briefly while the download runs does not stop it.
        controller!!.pause().resume()
        waitFor { content(activity).childCount == 1 }
        assertEquals("/files/p1.zip", server.takeRequest().path)
        assertEquals(View.GONE, reload.visibility)
        assertTrue(File(issue.issuePath, "p1/assets/a.png").exists())
        assertFalse(File(issue.issuePath, "p1.dmp").exists())
    }

    @Test
    fun httpHotspotOpensTheBrowser() {
        val issue = issue(null)
        writePage(File(issue.issuePath, "p1"), pageJson(imageJson("a.png", 0, 0, 360, 100,
                """{"url": "http://example.org/x", "highlightAlpha": 1.0, "left": 0.0, "top": 0.0, "width": 50.0, "height": 50.0}""")))
        val activity = open(issue, page("p1"))
        waitFor { content(activity).childCount == 2 }

        (0 until 2).map { content(activity).getChildAt(it) }.filterIsInstance<Button>().single().performClick()

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("http://example.org/x", intent.dataString)
    }

    @Test
    fun versionedIssuePostsEachPageRead() {
        server.enqueue(MockResponse().setBody("{}"))
        server.enqueue(MockResponse().setBody("{}"))
        val issue = issue(1)
        writePage(File(issue.issuePath, "p1"), pageJson(imageJson("a.png", 0, 0, 360, 100)))
        writePage(File(issue.issuePath, "p2"), pageJson(imageJson("a.png", 0, 0, 360, 100)))
        val activity = open(issue, page("p1"), page("p2"))

        val first = server.takeRequest(5, TimeUnit.SECONDS).also { waitFor { true } }
        val prefix = "${DeviceName.getDeviceName()}|${Build.VERSION.RELEASE}|1|7|"
        assertEquals("/analyses", first!!.path)
        assertEquals(prefix + "p1", formField(first.body.readUtf8(), "data"))

        activity.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        waitFor { server.requestCount == 2 }
        assertEquals(prefix + "p2", formField(server.takeRequest().body.readUtf8(), "data"))
    }

    @Test
    fun localIssuePostsNoRead() {
        val issue = issue(null)
        writePage(File(issue.issuePath, "p1"), pageJson(imageJson("a.png", 0, 0, 360, 100)))
        val activity = open(issue, page("p1"))
        waitFor { content(activity).childCount == 1 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(0, server.requestCount)
    }

    @Test
    fun screenChromeColoursTheBarAndUpFinishes() {
        val activity = open(issue(null), page("p1"))
        assertEquals(ContextCompat.getColor(activity, R.color.barColor), activity.window.statusBarColor)
        assertTrue(activity.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }

    private fun formField(form: String, name: String) =
            form.split("&").map { it.split("=", limit = 2) }.first { it[0] == name }[1].let { java.net.URLDecoder.decode(it, "UTF-8") }
}
