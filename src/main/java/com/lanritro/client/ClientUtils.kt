package com.lanritro.client

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.lanritro.core.models.Issue
import com.lanritro.core.models.Page
import java.io.File
import java.net.Inet4Address
import java.net.NetworkInterface

object ClientUtils {
    /**
     * This device's first IPv4 address outside loopback, or "" when there is none.
     */
    fun hostAddress(): String {
        val networkInterfaces = NetworkInterface.getNetworkInterfaces() ?: return ""
        for (networkInterface in networkInterfaces) {
            if (!networkInterface.isUp || networkInterface.isLoopback) continue
            for (address in networkInterface.inetAddresses) {
                if (address is Inet4Address && !address.isLoopbackAddress) {
                    return address.hostAddress
                }
            }
        }
        return ""
    }

    /**
     * A focusable popup holding the view; the caller sets its width and shows it.
     */
    fun showSettingsPopup(activity: Activity, view: View): PopupWindow {
        val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        popupWindow.isOutsideTouchable = true
        return popupWindow
    }

    /**
     * Reads an unzipped issue folder: the folder's name is the issue id, each sub-folder holding a
     * vertical.txt is a page (sorted by name), and the first page's thumbnail is the cover. A
     * local issue has no version. Returns null when the folder holds no page.
     */
    fun loadIssue(folder: File): Issue? {
        val pageFolders = folder.listFiles()?.filter { File(it, "vertical.txt").isFile }?.sortedBy { it.name }
        if (pageFolders == null || pageFolders.isEmpty()) return null

        val issue = Issue()
        issue.id = folder.name
        for (pageFolder in pageFolders) {
            val page = Page()
            page.pageId = pageFolder.name
            issue.pages.add(page)
        }
        issue.cover = issue.pages.first().getThumb(folder.absolutePath)
        return issue
    }
}
