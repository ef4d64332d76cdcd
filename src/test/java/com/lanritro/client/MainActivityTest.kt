/*
 * Robolectric tests for the issue grid screen. They lay out issue folders on disk, start
 * MainActivity, and check sorting, the empty view, the upload server on port 60000, the address
 * popup, edit-mode selection and deletion, opening the reader, and the unzip and loadIssue
 * helpers. Helpers force the RecyclerView to lay out so that cells exist, and teardown runs any
 * started activity through pause, stop and destroy.
 */
package com.lanritro.client

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.TextView
import com.lanritro.allViews
import com.lanritro.core.FilesKt
import com.lanritro.core.activities.CReadActivity
import com.lanritro.core.models.Issue
import com.lanritro.core.models.Page
import com.lanritro.idleMain
import com.lanritro.waitFor
import com.lanritro.writePage
import com.lanritro.zipOf
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private var controller: ActivityController<MainActivity>? = null
    private val http = OkHttpClient()

    @After
    fun stopActivity() {
        // Only tests that called start have a controller; the rest skip the teardown.
        controller?.pause()?.stop()?.destroy()
    }

    private fun issueFolder(name: String, modified: Long, vararg pages: String): File {
        val folder = File(Issue.Companion.buildIssuePath(name))
        for (page in pages) {
            // Each page gets an empty-object layout and a thumbnails/<page>.png file, and the
            // first page's file becomes the issue's cover.
            writePage(File(folder, page), "{}")
            File(folder, "$page/thumbnails").mkdirs()
            File(folder, "$page/thumbnails/$page.png").writeText("png")
        }
        // Set after the pages are written, because adding files to the folder would move its
        // modified time; the grid orders issues by this time.
        folder.setLastModified(modified)
        return folder
    }

    private fun start(): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        return controller!!.get()
    }

    /**
     * A fixed 1080x1920 measure and layout make the RecyclerView bind its holders; without them
     * findViewHolderForAdapterPosition returns null and the !! throws.
     */
    private fun cell(activity: MainActivity, position: Int): RecyclerView.ViewHolder {
        val recyclerView = activity.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.requestLayout()
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        recyclerView.layout(0, 0, 1080, 1920)
        return recyclerView.findViewHolderForAdapterPosition(position)!!
    }

    /**
     * Clicks the cell's transparent button view, the one that takes taps in IssueUi.
     */
    private fun tapCell(activity: MainActivity, position: Int) = cell(activity, position).itemView.findViewById<View>(R.id.button).performClick()

    /**
     * Looks through the whole window, toolbar included, for a visible Button with exactly this
     * label.
     */
    private fun button(activity: MainActivity, text: String) =
            activity.window.decorView.allViews().first { it is Button && it.isShown && it.text == text } as Button

    @Test
    fun issueFoldersShowNewestFirstInTwoColumns() {
        // Pages are written p2 then p1 but must come back sorted. The 2_000_000 time puts issue
        // 200 first, and the page-less empty folder yields no issue.
        val older = issueFolder("100", 1_000_000, "p2", "p1")
        issueFolder("200", 2_000_000, "q1")
        File(Issue.Companion.buildIssuePath("empty")).mkdirs()

        val activity = start()

        val issues = activity.adapter.issues
        assertEquals(listOf("200", "100"), issues.map { it.id })
        assertEquals(listOf("p1", "p2"), issues[1].pages.map { it.pageId })
        assertEquals(File(older, "p1/thumbnails/p1.png").absolutePath, issues[1].cover)
        assertTrue(issues[1].isLocal)
        assertEquals(older.absolutePath, issues[1].issuePath)
        assertEquals(2, (activity.findViewById<RecyclerView>(R.id.recyclerView).layoutManager as GridLayoutManager).spanCount)
        assertTrue(cell(activity, 0).itemView.findViewById<View>(R.id.imageView) is TopCropImageView)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.emptyView).visibility)
    }

    @Test
    fun emptyViewShowsWhenThereIsNoIssue() {
        val activity = start()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.emptyView).visibility)
    }

    @Test
    fun uploadedZipBecomesTheFirstIssue() {
        issueFolder("100", 1_000_000, "p1")
        val activity = start()

        // A GET on the root serves the upload form carrying this device's id; any other path
        // answers 404.
        val form = http.newCall(Request.Builder().url("http://127.0.0.1:60000/").build()).execute()
        val html = form.body()!!.string()
        assertTrue(html.contains("<input type='file' name='files[]'/>"))
        assertTrue(html.contains("var _device = \"${com.lanritro.core.CoreUtils.getDeviceId()}\""))
        assertEquals(404, http.newCall(Request.Builder().url("http://127.0.0.1:60000/other").build()).execute().code())

        // Two page folders, a1 and a2, each with vertical.txt, plus an asset that must survive
        // unzipping with its content.
        val zip = zipOf(mapOf("a1/vertical.txt" to "x", "a1/assets/1.png" to "img", "a2/vertical.txt" to "y"))
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("files[]", "issue.zip", RequestBody.create(MediaType.parse("application/zip"), zip)).build()
        val response = http.newCall(Request.Builder().url("http://127.0.0.1:60000/").post(body).build()).execute()
        assertEquals(200, response.code())
        assertEquals("succ", response.body()!!.string())
        // The adapter fills later, so the test idles the main looper until both issues are listed;
        // the uploaded one sorts first as the newest folder.
        waitFor { activity.adapter.issues.size == 2 }

        val uploaded = activity.adapter.issues[0]
        assertEquals(listOf("a1", "a2"), uploaded.pages.map { it.pageId })
        assertEquals("img", File(uploaded.issuePath, "a1/assets/1.png").readText())
        assertEquals(View.GONE, activity.progressBar!!.visibility)
    }

    @Test
    fun postWithoutFileAnswers500AndAddsNothing() {
        val activity = start()
        // A form with no files[] part: the server answers 500 and no folder appears under the
        // issue root.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("other", "x").build()
        val response = http.newCall(Request.Builder().url("http://127.0.0.1:60000/").post(body).build()).execute()
        assertEquals(500, response.code())
        assertTrue(response.body()!!.string().startsWith("SERVER INTERNAL ERROR: "))
        idleMain()
        assertTrue(activity.adapter.issues.isEmpty())
        assertFalse(File(Issue.Companion.buildIssuePath("")).listFiles().orEmpty().any())
    }

    @Test
    fun navigationIconShowsTheDeviceAddress() {
        val activity = start()
        val toolbar = activity.findViewById<Toolbar>(android.support.v7.appcompat.R.id.action_bar)
        toolbar.allViews().first { it is ImageButton }.performClick()

        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(popup.isShowing)
        val text = popup.contentView.findViewById<TextView>(R.id.textView).text.toString()
        val address = ClientUtils.hostAddress()
        // The text depends on whether the host has a non-loopback IPv4 address, so the expected
        // value is built from hostAddress the same way.
        assertEquals(if (address.isEmpty()) "设备地址\n网络不可用" else "设备地址\nhttp://$address:60000", text)
    }

    @Test
    fun editModeSelectsSelectsAllAndDeletes() {
        val first = issueFolder("100", 1_000_000, "p1")
        val second = issueFolder("200", 2_000_000, "p1")
        val activity = start()

        // Entering edit mode swaps the label, shows the bottom bar and the checkboxes, and leaves
        // delete disabled with nothing selected.
        button(activity, "编辑").performClick()
        assertEquals("取消", button(activity, "取消").text)
        assertEquals(View.VISIBLE, activity.bottomLayout!!.visibility)
        assertEquals(View.VISIBLE, cell(activity, 0).itemView.findViewById<CheckBox>(R.id.checkBox).visibility)
        val delete = activity.findViewById<Button>(R.id.delButton)
        assertFalse(delete.isEnabled)

        // Position 1 is issue 100, since 200 is newer; the delete label then carries the count.
        tapCell(activity, 1)
        assertEquals("删除(1)", delete.text)
        assertTrue(delete.isEnabled)
        assertEquals(listOf("100"), activity.adapter.selectedIssues.map { it.id })

        val selectAll = activity.findViewById<Button>(R.id.selButton)
        selectAll.performClick()
        assertEquals("取消全选", selectAll.text)
        assertEquals("删除(2)", delete.text)
        // Pressing select-all a second time clears the whole selection, so delete turns disabled.
        selectAll.performClick()
        assertEquals("全选", selectAll.text)
        assertFalse(delete.isEnabled)

        tapCell(activity, 1)
        // Deleting removes only the selected folder from disk and the grid, then leaves edit mode
        // and hides the bottom bar.
        delete.performClick()
        assertFalse(first.exists())
        assertTrue(second.exists())
        assertEquals(listOf("200"), activity.adapter.issues.map { it.id })
        assertFalse(activity.adapter.isSelectionMode)
        assertEquals(View.GONE, activity.bottomLayout!!.visibility)
    }

    @Test
    fun tappingAnIssueOpensTheReaderOnItsFirstPage() {
        issueFolder("100", 1_000_000, "p1", "p2")
        val activity = start()

        // Although the issue has pages p1 and p2, the reader is started with the whole issue and a
        // list holding only its first page.
        tapCell(activity, 0)

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(CReadActivity::class.java.name, intent.component!!.className)
        assertEquals("100", (intent.getSerializableExtra("issue") as Issue).id)
        assertEquals(listOf("p1"), (intent.getSerializableExtra("pages") as ArrayList<*>).map { (it as Page).pageId })
    }

    @Test
    fun unzipRefusesAnEntryThatLeavesTheFolder() {
        val dir = RuntimeEnvironment.getApplication().filesDir
        // The second entry's path climbs out of the target folder; unzip must throw IOException
        // and write nothing beside the target.
        val zip = File(dir, "evil.zip").apply { writeBytes(zipOf(mapOf("ok.txt" to "a", "../evil.txt" to "b"))) }
        val target = File(dir, "target")
        val error = runCatching { FilesKt.unzip(zip, target) }.exceptionOrNull()
        assertTrue(error is java.io.IOException)
        assertFalse(File(dir, "evil.txt").exists())
    }

    @Test
    fun folderWithoutPageFolderIsNoIssue() {
        val folder = File(Issue.Companion.buildIssuePath("300")).apply { mkdirs() }
        // A loose file but no sub-folder holding vertical.txt, so loadIssue finds no page.
        File(folder, "readme.txt").writeText("not a page")
        assertNull(ClientUtils.loadIssue(folder))
    }
}
