/*
 * Tests the core REST client against a MockWebServer on port 8321. It covers content pages that
 * are fetched, unzipped, stored in the database and shown by CSingleActivity; the handling of
 * _status values, HTTP error codes and refused connections; and the LoadingDialog reuse rules.
 * Each test queues responses in order, so the first request made gets the first response enqueued.
 */
package com.lanritro.core

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanritro.core.activities.CSingleActivity
import com.lanritro.core.models.Page
import com.lanritro.encryptPage
import com.lanritro.imageJson
import com.lanritro.pageJson
import com.lanritro.setAndroidId
import com.lanritro.waitFor
import com.lanritro.zipOf
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ContentAndNetworkTest {
    private val server = MockWebServer()
    private lateinit var host: Activity
    private val repository get() = (RuntimeEnvironment.getApplication() as MediaApplication).restClient

    @Before
    fun start() {
        // The tests expect the REST client's requests to arrive on this fixed port.
        server.start(8321)
        setAndroidId("a1")
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun stop() = server.shutdown()

    /**
     * An archive with one page, about, whose asset holds the marker text, so a test can tell which
     * download was unpacked.
     */
    private fun pageZip(marker: String) = Buffer().write(zipOf(mapOf(
            "about/vertical.txt" to encryptPage(pageJson(imageJson("a.png", 0, 0, 360, 100))),
            "about/assets/a.png" to marker)))

    private fun openAbout(version: Int): CSingleActivity {
        // The 500 ms body delay keeps the page request pending long enough to see the loading
        // view. The second queued response is the zip that the metadata's file path points to.
        server.enqueue(MockResponse().setBody("""{"_status": "0", "id": "about", "pageId": "about", "title": "关于我们", "file": "files/about.zip", "version": $version}""")
                .setBodyDelay(500, TimeUnit.MILLISECONDS))
        server.enqueue(MockResponse().setBody(pageZip("v$version")))
        // ABOUT_APP is requested as /pages?type=1.
        val intent = Intent(host, CSingleActivity::class.java).putExtra("pageType", CSingleActivity.PageType.ABOUT_APP)
        return Robolectric.buildActivity(CSingleActivity::class.java, intent).setup().get()
    }

    @Test
    fun contentPageIsFetchedStoredAndShown() {
        val activity = openAbout(1)
        assertEquals(View.VISIBLE, activity.loadingView!!.visibility)
        waitFor { (activity.findViewById<RelativeLayout>(R.id.contentLayout)?.childCount ?: 0) == 1 }

        assertEquals(View.GONE, activity.loadingView!!.visibility)
        assertEquals("关于我们", activity.title)
        val request = server.takeRequest()
        assertEquals("/pages?type=1", request.path)
        // Wi-Fi's MAC is the placeholder every device reports, so the id comes from ANDROID_ID.
        assertEquals(Base64.encodeToString("a1".toByteArray(), Base64.NO_PADDING).trim(), request.getHeader("DEVICE"))
        assertEquals(listOf("lanritro-client", "lanritro-token"), listOf(request.getHeader("CID"), request.getHeader("APPID")))
        assertEquals("/files/about.zip", server.takeRequest().path)
        // The stored page row keeps the type from the request and the version from the response.
        val stored = IssueDatabaseHelper.getInstance().pageDao.queryForId("about")
        assertEquals(listOf(1, 1), listOf(stored.type, stored.version))

        val pageDir = File(activity.filesDir, "pages/about")
        // A stray file in the page folder shows that a newer version replaces the folder's content
        // rather than unzipping over it.
        File(pageDir, "old.txt").writeText("old")
        val newer = openAbout(2)
        waitFor { (newer.findViewById<RelativeLayout>(R.id.contentLayout)?.childCount ?: 0) == 1 }
        assertFalse(File(pageDir, "old.txt").exists())
        assertEquals("v2", File(pageDir, "assets/a.png").readText())
        assertEquals(2, IssueDatabaseHelper.getInstance().pageDao.queryForId("about").version)
    }

    @Test
    fun contentPageWithoutIdToasts() {
        // A success status but no id makes the activity toast; TERM is requested as type=2.
        server.enqueue(MockResponse().setBody("""{"_status": "0"}"""))
        val intent = Intent(host, CSingleActivity::class.java).putExtra("pageType", CSingleActivity.PageType.TERM)
        Robolectric.buildActivity(CSingleActivity::class.java, intent).setup()
        waitFor { ShadowToast.getTextOfLatestToast() == "请求内容不存在" }
        assertEquals("/pages?type=2", server.takeRequest().path)
    }

    /**
     * Returns whether the success callback ran and whether the finish callback ran; finish is
     * awaited, so the second value is always true on return.
     */
    private fun fetchPage(body: String): Pair<Boolean, Boolean> {
        server.enqueue(MockResponse().setBody(body))
        var succeeded = false
        var finished = false
        repository.fetchPages(host, "3", { succeeded = true }, { finished = true })
        waitFor { finished }
        return succeeded to finished
    }

    @Test
    fun statusOtherThanZeroSkipsSuccess() {
        // Status 0 runs success, and status 1 toasts its _msg and skips success. Status -2 also
        // skips success but shows no toast of its own, so the latest toast is still the previous
        // one.
        assertEquals(true to true, fetchPage("""{"_status": "0", "pageId": "p"}"""))
        assertEquals(false to true, fetchPage("""{"_status": "1", "_msg": "已下线"}"""))
        assertEquals("已下线", ShadowToast.getTextOfLatestToast())
        assertEquals(false to true, fetchPage("""{"_status": "-2", "_msg": "未登录"}"""))
        assertEquals("已下线", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun errorCodesToastAndFinish() {
        // For each code, the error callback's throwable message and the latest toast are the same
        // text; for example, 404 gives CLIENT ERROR 404 Client Error.
        for ((code, toast) in listOf(401 to "UNAUTHENTICATED", 404 to "CLIENT ERROR 404 Client Error", 500 to "SERVER ERROR 500 Server Error")) {
            server.enqueue(MockResponse().setResponseCode(code))
            var error: Throwable? = null
            var finished = false
            repository.fetchUrl(host, "files/x.zip", { throw AssertionError("no success") }, { e, _ -> error = e }, { finished = true })
            waitFor { finished }
            assertEquals(toast, error!!.message)
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun refusedConnectionToastsTheNetworkError() {
        // With the server down, the connection is refused: the error callback gets a null response
        // and the toast is the network_error string.
        server.shutdown()
        var finished = false
        repository.fetchUrl(host, "files/x.zip", { }, { _, response -> assertNull(response) }, { finished = true })
        waitFor { finished }
        assertEquals(host.getString(R.string.network_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun loadingDialogShowsOneDialogUntilDismissed() {
        val dialog = LoadingDialog.showWithMessage(host, "稍等")
        assertTrue(dialog.isShowing)
        assertEquals("稍等", dialog.findViewById<TextView>(R.id.messageView).text)
        assertTrue(dialog.findViewById<ImageView>(R.id.progressView).drawable is AnimationDrawable)
        // While a dialog is showing, showDialog returns that same dialog instead of making a
        // second one.
        assertSame(dialog, LoadingDialog.showDialog(host))

        dialog.dismiss()
        // Once the first is dismissed, the next call builds a new dialog.
        val next = LoadingDialog.showDialog(host)
        assertNotSame(dialog, next)

        // A screen destroyed while its dialog shows: the next screen gets a dialog of its own.
        val gone = Robolectric.buildActivity(Activity::class.java).setup()
        val stale = LoadingDialog.showDialog(gone.get())
        gone.destroy()
        val fresh = LoadingDialog.showDialog(host)
        assertNotSame(stale, fresh)
        assertTrue(fresh.isShowing)
        fresh.dismiss()
    }
}
