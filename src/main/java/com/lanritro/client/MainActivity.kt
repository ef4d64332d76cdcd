/*
 * Shows the stored issues in a two-column grid and runs an embedded HTTP server through which
 * another device uploads a zip archive that becomes a new issue. onCreate loads the issue
 * directories newest first into the adapter, wires the edit-mode buttons and starts the server
 * last, and onDestroy stops it. Uploads run on the server's threads, which report progress and
 * completion only as ProgressHandler messages, so the main thread updates the progress bar and
 * inserts the unzipped issue at the top. Selection lives in the adapter's selectedIssues, and the
 * selection actions in this file end by calling updateButtons.
 */
package com.lanritro.client

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.lanritro.client.issues.IssueAdapter
import com.lanritro.core.CoreUtils
import com.lanritro.core.activities.BaseActivity
import com.lanritro.core.models.Issue
import com.lanritro.core.FilesKt
import fi.iki.elonen.NanoHTTPD
import fi.iki.elonen.NanoHTTPD.IHTTPSession
import fi.iki.elonen.NanoHTTPD.Method
import fi.iki.elonen.NanoHTTPD.Response
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.enabled
import org.jetbrains.anko.onClick
import org.jetbrains.anko.textColor
import java.io.File
import java.util.Date

class MainActivity : BaseActivity() {
    /**
     * Holds the issue list and the selection, which feed the grid, the buttons and the empty view;
     * it is public because ProgressHandler reaches it.
     */
    val adapter = IssueAdapter()
    /**
     * Created with the activity but not listening until the end of onCreate.
     */
    private val server = UploadServer()
    private val dataObserver = DataObserver()
    private var recyclerView: RecyclerView? = null
    var progressBar: ProgressBar? = null
    var emptyView: View? = null
    /**
     * Assigned in onCreate before the server starts, so upload threads find it set.
     */
    var progressHandler: ProgressHandler? = null

    private var editButton: Button? = null
    var bottomLayout: View? = null
    private var selectAllButton: Button? = null
    private var deleteButton: Button? = null

    /**
     * Clears the selection first, so entering or leaving edit mode always starts with nothing
     * selected, then flips the adapter's mode and slides the bottom bar.
     */
    fun toggleEditMode() {
        adapter.selectedIssues.clear()
        updateButtons()
        if (adapter.isSelectionMode) {
            editButton?.text = "编辑"
            adapter.isSelectionMode = false
            // The 16dp to 50dp padding change keeps the last grid row from sitting under the
            // bottom bar while it is shown.
            recyclerView?.bottomPadding = dip(16)
            bottomLayout?.visibility = View.GONE
            // Moves from its own position down by one full own height, so the bar slides out of
            // view.
            val hideAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f)
            hideAnimation.duration = 300
            bottomLayout?.let {
                it.animation = hideAnimation
            }
        } else {
            editButton?.text = "取消"
            adapter.isSelectionMode = true
            recyclerView?.bottomPadding = dip(50)
            bottomLayout?.visibility = View.VISIBLE
            // Starts one own height below and ends in place, so the bar slides up into view.
            val showAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f)
            showAnimation.duration = 300
            bottomLayout?.let {
                it.animation = showAnimation
            }
        }
        // Rebinds every cell so each one shows or hides its selection state for the new mode.
        adapter.notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    fun updateButtons() {
        // With three selected the delete button reads its label plus "(3)" and is enabled; with
        // none it is disabled.
        val count = adapter.selectedIssues.size
        if (count > 0) {
            deleteButton?.text = "删除(${count})"
            deleteButton?.enabled = true
        } else {
            deleteButton?.text = "删除"
            deleteButton?.enabled = false
        }

        // The size check guards the empty case: zero issues and zero selected would otherwise
        // count as all selected.
        if (adapter.issues.size > 0 && adapter.issues.size == adapter.selectedIssues.size) {
            selectAllButton?.text = "取消全选"
        } else {
            selectAllButton?.text = "全选"
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        setContentView(R.layout.main)
        recyclerView = findViewById<View>(R.id.recyclerView) as RecyclerView
        // Two columns per row.
        recyclerView?.layoutManager = GridLayoutManager(this, 2)
        recyclerView?.setHasFixedSize(true)
        recyclerView?.adapter = adapter
        progressBar = findViewById<View>(R.id.progressBar) as ProgressBar
        emptyView = findViewById(R.id.emptyView)
        // Registered before the first notifyDataSetChanged so the empty view is set after the
        // initial load.
        adapter.registerAdapterDataObserver(dataObserver)
        progressHandler = ProgressHandler(this)

        val toolbar = findViewById<View>(R.id.action_bar) as? Toolbar
        toolbar?.let {
            it.setNavigationIcon(R.drawable.main_left_icon)
            // Tapping the navigation icon shows a popup with the server address, with the scheme
            // and port colored red, or a no-network message when hostAddress is empty.
            it.setNavigationOnClickListener { view ->
                val hostAddress = ClientUtils.hostAddress()
                val content = if (TextUtils.isEmpty(hostAddress)) "网络不可用" else "<font color='#F60000'>http://</font>${hostAddress}:<font color='#F60000'>${port}</font>"
                val spannedContent: Spanned = Html.fromHtml("设备地址<br>$content")
                val settingView = LayoutInflater.from(this@MainActivity).inflate(R.layout.setting, null)

                (settingView.findViewById<View>(R.id.textView) as TextView).text = spannedContent

                val popupWindow = ClientUtils.showSettingsPopup(this@MainActivity, settingView)
                popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
                popupWindow.showAsDropDown(view, dip(16), dip(0))
            }
        }

        // Lists the entries of the issue root (the path built from an empty id) and sorts them by
        // newest lastModified; if listFiles returns null, nothing is loaded.
        val items = File(Issue.Companion.buildIssuePath("")).listFiles()?.asSequence()?.sortedWith(NewestFirstComparator())?.toList()
        items?.let {
            it.forEach { f ->
                val issue = ClientUtils.loadIssue(f)
                // Entries for which loadIssue returns null are skipped.
                issue?.let { one ->
                    adapter.issues.add(one)
                }
            }
        }
        adapter.notifyDataSetChanged()

        // Built in code because onCreateOptionsMenu places it in the toolbar as an action view.
        editButton = android.support.v7.widget.AppCompatButton(this, null, R.style.CoreButtonStyle)
        editButton?.apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            backgroundResource = R.drawable.highlight_gray
            text = "编辑"
            setPadding(this@MainActivity.dip(20), 0, this@MainActivity.dip(20), 0)
            gravity = Gravity.CENTER
            setTypeface(null, Typeface.BOLD)
            textColor = ContextCompat.getColor(this@MainActivity, R.color.colorAccent)
            textSize = 15f
            onClick {
                toggleEditMode()
            }
        }

        bottomLayout = findViewById<View>(R.id.bottomLayout) as View
        selectAllButton = findViewById<View>(R.id.selButton) as Button
        deleteButton = findViewById<View>(R.id.delButton) as Button

        // The adapter calls this whenever a cell's selection is toggled.
        adapter.onSelectionChanged = {
            updateButtons()
        }

        selectAllButton?.onClick {
            // Compares sizes only: when every issue is selected the tap clears the selection,
            // otherwise it selects them all.
            val isSelectedAll = adapter.issues.size == adapter.selectedIssues.size
            adapter.selectedIssues.clear()
            if (isSelectedAll == false) {
                adapter.selectedIssues.addAll(adapter.issues)
            }
            updateButtons()
            adapter.notifyDataSetChanged()
        }

        // Deletes the directory named by each selected issue's id under the issue root, then drops
        // the issue from the list; toggleEditMode then clears the selection, leaves edit mode and
        // refreshes the grid.
        deleteButton?.onClick {
            val path = Issue.Companion.buildIssuePath("")
            for (item in adapter.selectedIssues) {
                File("$path${File.separator}${item.id}").deleteRecursively()
                adapter.issues.remove(item)
            }
            toggleEditMode()
        }

        // Started last so progressHandler exists before any upload arrives; the true argument runs
        // the server threads as daemons.
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // An untitled item whose action view is the edit button, always shown in the toolbar.
        menu?.add(0, 0, 0, "")?.setActionView(editButton)?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    override fun onDestroy() {
        server.stop()
        adapter.unregisterAdapterDataObserver(dataObserver)
        super.onDestroy()
    }

    // Serves an upload form and stores each uploaded archive as a new issue.
    inner class UploadServer: NanoHTTPD(port) {

        /**
         * A GET on "/" returns the upload form with the device id set in a script variable; any
         * other non-POST request gets 404, and a POST to any path is treated as an upload.
         */
        override fun serve(session: IHTTPSession): Response {
            val method = session.method
            val uri = session.uri
            if (method == Method.GET && "/" == uri) {
                val html = "<html><head><script> var _device = \"${CoreUtils.getDeviceId()}\" </script></head><body><form method='post' enctype='multipart/form-data'><input type='file' name='files[]'/><br /><input type='submit'name='submit' value='Upload'/></form></body></html>"
                return newFixedLengthResponse(Response.Status.OK, "text/html", html)
            }
            if (method == Method.POST) {
                // Any value below 100 makes the progress bar visible.
                progressHandler?.sendProgress(20)
            } else {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Not Found")
            }
            val map = HashMap<String, String>()
            try {
                // NanoHTTPD writes the uploaded part to a temporary file and stores that file's
                // path in the map under the form field name.
                session.parseBody(map)
                val zip = File(map["files[]"])
                if (zip.exists() == false) {
                    throw Exception("File Not Exists")
                }
                progressHandler?.sendProgress(80)

                // The directory is named by the current time in milliseconds, which becomes the
                // new issue's id.
                val unzip = File(Issue.Companion.buildIssuePath(Date().time.toString()))
                FilesKt.unzip(zip, unzip)

                progressHandler?.sendProgress(90)
                // The done message is queued before progress 100, and one handler processes its
                // messages in order, so the issue is inserted before the bar is hidden.
                val message = progressHandler?.obtainMessage()
                val bundle = Bundle()
                bundle.putString("file", unzip.absolutePath)
                bundle.putString("type", "done")
                message?.setData(bundle)
                progressHandler?.sendMessage(message)
                progressHandler?.sendProgress(100)

                return newFixedLengthResponse(Response.Status.OK, "text/plain", "succ")
            } catch (e: Exception) {
                // A failed upload still sends 100 so the bar is hidden again.
                progressHandler?.sendProgress(100)
                return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", "SERVER INTERNAL ERROR: ${e.message}")
            }
        }
    }

    inner class DataObserver: RecyclerView.AdapterDataObserver() {
        /**
         * Runs only on whole-set notifications, which is the only kind this file sends.
         */
        override fun onChanged() {
            if (adapter.issues.size > 0) {
                emptyView?.visibility = View.GONE
            } else {
                emptyView?.visibility = View.VISIBLE
            }
        }
    }

    private inner class NewestFirstComparator: Comparator<File> {
        override fun compare(first: File, second: File): Int {
            // Arguments are swapped for descending order: modification times 200 and 100 put the
            // file with 200 first.
            return compareValues(second.lastModified(), first.lastModified())
        }
    }

    companion object {
        /**
         * Shared by the server's listening socket and the address shown in the popup.
         */
        val port = 60000

        /**
         * Created on the main thread in onCreate without a Looper argument, so it binds to the
         * main looper and handleMessage runs on the UI thread even when server threads send.
         */
        class ProgressHandler(private val mainActivity: MainActivity): Handler() {

            fun sendProgress(progress: Int) {
                // Goes through the activity's progressHandler, which is this same instance once
                // onCreate has assigned it.
                val message = mainActivity.progressHandler?.obtainMessage()
                val bundle = Bundle()
                bundle.putInt("progress", progress)
                bundle.putString("type", "progress")
                message?.setData(bundle)
                mainActivity.progressHandler?.sendMessage(message)
            }

            override fun handleMessage(msg: Message?) {
                val type = msg?.data?.get("type") as? String
                type?.let {
                    if ("progress" == it) {
                        val progress = msg?.data?.get("progress") as? Int
                        // A missing progress value counts as 0; exactly 100 hides the bar and any
                        // other value shows it.
                        mainActivity.progressBar?.progress = progress ?: 0
                        if (progress == 100) {
                            mainActivity.progressBar?.visibility = View.GONE
                        } else {
                            mainActivity.progressBar?.visibility = View.VISIBLE
                        }
                    } else if ("done" == it) {
                        val fileName = msg?.data?.get("file") as? String
                        // Loads the unzipped directory and inserts at index 0, so a new upload
                        // appears first, matching the newest-first order of the initial load.
                        val issue = ClientUtils.loadIssue(File(fileName))
                        issue?.let { one ->
                            mainActivity.adapter.issues.add(0, one)
                            mainActivity.adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }
}
