// Stand-in for StatusBarCompat (com.githang:status-bar-compat), not served by any registry: only the members this project calls.

package com.githang.statusbar

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

object StatusBarCompat {
    @JvmStatic
    fun setStatusBarColor(activity: Activity, color: Int, lightStatusBar: Boolean) {
        setStatusBarColor(activity.window, color, lightStatusBar)
    }

    @JvmStatic
    @Suppress("DEPRECATION")
    fun setStatusBarColor(window: Window, color: Int, lightStatusBar: Boolean) {
        if ((window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) return
        if (Build.VERSION.SDK_INT >= 23) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = color
            if (lightStatusBar) {
                val decorView = window.decorView
                decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        } else if (Build.VERSION.SDK_INT >= 21) {
            window.statusBarColor = color
        }
    }
}
