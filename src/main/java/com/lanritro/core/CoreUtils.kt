/*
 * Static helpers live in a companion object. They parse colors from comma-separated RGB strings,
 * crop bitmaps around a chosen center, and add an ArcIndicator loading spinner to a layout. They
 * also give a persisted device identifier, delete files recursively and report device info.
 * getDeviceId and screenSize reach the application through MediaApplication.getInstance(), while
 * the other helpers work only on their arguments.
 */
package com.lanritro.core

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Point
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.jaredrummler.android.device.DeviceName
import com.wang.avi.AVLoadingIndicatorView
import java.io.File
import org.jetbrains.anko.windowManager

class CoreUtils {
    companion object Helper {
        /**
         * Alpha is clamped to 0..255. A color of exactly three comma-separated parts, e.g.
         * "255,0,0" with alpha 300, gives opaque red, while a null, blank or other-length value
         * keeps white. Each part goes through String.toInt, so a non-integer part throws
         * NumberFormatException.
         */
        fun parseColor(alpha: Int, color: String?): Int {
            // Use a white overlay by default.
            val alphaParsed = when {
                alpha < 0 -> 0
                alpha > 255 -> 255
                else -> alpha
            }
            var overlayColor = Color.argb(alphaParsed, 255, 255, 255)
            if (color != null && color.isNotBlank()) {
                val parts = color.split(",")
                if (parts.size == 3) {
                    overlayColor = Color.argb(alphaParsed, parts[0].toInt(), parts[1].toInt(), parts[2].toInt())
                }
            }

            return overlayColor
        }

        fun parseColorWithFullAlpha(color: String?): Int = parseColor(255, color)

        fun cropBitmap(source: Bitmap, dstWidth: Int, dstHeight: Int,
                       horizontalCenterPercent: Float, verticalCenterPercent: Float): Bitmap {
          if (horizontalCenterPercent < 0 || horizontalCenterPercent > 1 || verticalCenterPercent < 0 || verticalCenterPercent > 1) {
            throw IllegalArgumentException(
                "horizontalCenterPercent and verticalCenterPercent must be between 0.0f and 1.0f, inclusive.")
          }
          val srcWidth = source.width
          val srcHeight = source.height
          // if the source is same as destination, just return the source.
          if (srcWidth == dstWidth && srcHeight == dstHeight) {
            return source
          }

          val matrix = Matrix()

          // The larger ratio makes the scaled crop cover both target sides, and the crop size in
          // source pixels is the target divided by that ratio. Example: 400x200 into 100x100 at
          // center 0.5, 0.5 gives scale max(0.25, 0.5) = 0.5, a 200x200 crop, x = 200 - 100 = 100
          // and y = 100 - 100 = 0, which the matrix scales to 100x100.
          val scale = maxOf(dstWidth.toFloat() / srcWidth, dstHeight.toFloat() / srcHeight)
          matrix.setScale(scale, scale)
          val cropWidth = Math.round(dstWidth / scale)
          val cropHeight = Math.round(dstHeight / scale)

          var x = (srcWidth * horizontalCenterPercent - cropWidth / 2).toInt()
          var y = (srcHeight * verticalCenterPercent - cropHeight / 2).toInt()
          // Clamping keeps the crop inside the source when the requested center lies near an edge.
          x = Math.max(Math.min(x, srcWidth - cropWidth), 0)
          y = Math.max(Math.min(y, srcHeight - cropHeight), 0)

          return Bitmap.createBitmap(source, x, y, cropWidth, cropHeight, matrix, true)
        }

        fun createLoadingIndicator(parent: ViewGroup): AVLoadingIndicatorView {
            val indicatorView = AVLoadingIndicatorView(parent.context).apply {
                setIndicator(ArcIndicator(parent.resources.displayMetrics.density))
                setIndicatorColor(Color.LTGRAY)
                // The indicator is added invisible and must be made visible to show.
                visibility = View.INVISIBLE
            }
            val size =  parent.resources.getDimensionPixelSize(R.dimen.indicatorViewSize)
            // Before layout the parent reports height 0, so the screen height is used instead.
            val parentHeight: Int = parent.height.let {
                if (it <= 0) {
                    screenSize.y
                } else {
                    it
                }
            }
            // A top margin of half the leftover height centers the indicator vertically.
            val topMargin: Int =  (parentHeight - size) / 2

            // Any parent that is not a FrameLayout gets RelativeLayout parameters.
            if (parent is FrameLayout) {
                FrameLayout.LayoutParams(size, size).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                    this.topMargin = topMargin
                    parent.addView(indicatorView, this)
                }
            } else {
                RelativeLayout.LayoutParams(size, size).apply {
                    addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                    this.topMargin = topMargin
                    parent.addView(indicatorView, this)
                }
            }

            return indicatorView
        }

        /**
         * Returns the stored device ID, generating and storing it first if there is none.
         */
        fun getDeviceId(): String? {
            val context: Context = MediaApplication.getInstance()
            val preferences: SharedPreferences = context
                    .getSharedPreferences("preference_device_id", Context.MODE_PRIVATE)

            // The lookup order is: the stored value, the telephony device ID, the Wi-Fi MAC while
            // Wi-Fi is on, then ANDROID_ID. A non-empty stored value ends the search.
            var deviceId = preferences.getString("KEY_PREF_DEVICE_ID", null)
            if (!deviceId.isNullOrEmpty()) {
                return deviceId
            }

            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // Any exception from this call is swallowed and leaves the ID null, so the fallbacks
            // run.
            try {
                deviceId = telephonyManager.deviceId
            } catch (e: Exception) {
            }
            if (deviceId == null) {
                val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                if (wifiManager.isWifiEnabled) {
                    // Since Android 6 apps get this fixed placeholder, the same on every device.
                    deviceId = wifiManager.connectionInfo.macAddress?.takeIf { it != "02:00:00:00:00:00" }
                }
                if (deviceId == null) {
                    deviceId = Settings.Secure.getString(context.contentResolver,
                        Settings.Secure.ANDROID_ID)
                }
                // Only the MAC or ANDROID_ID fallback is Base64-encoded, while a telephony ID is
                // stored unchanged. trim drops the line break that Base64 appends when NO_WRAP is
                // not set.
                deviceId?.let { deviceId = Base64.encodeToString(deviceId?.toByteArray(Charsets.UTF_8), Base64.NO_PADDING).trim { it <= ' ' } }
            }

            // Save generated id.
            preferences.edit().apply {
                putString("KEY_PREF_DEVICE_ID", deviceId)
            }.apply()

            return deviceId
        }

        fun deleteRecursively(fileOrDirectory: File) {
            // Children are deleted first so each directory is empty when its own delete runs.
            if (fileOrDirectory.isDirectory) {
                for (child in fileOrDirectory.listFiles()) {
                    deleteRecursively(child)
                }
            }

            fileOrDirectory.delete()
        }

        fun isDebuggable(context: Context?) =
                try {
                    // A null context or any exception yields false.
                    context?.let { (0 != context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) } ?: false
                } catch (e: Exception) {
                    false
                }

        /**
         * The device's name and Android version, pipe-separated, e.g. "Pixel 7|14".
         */
        fun getAnalysisData(): String = "$deviceName|$androidVersion"

        val androidVersion: String
            get() = Build.VERSION.RELEASE

        val deviceName: String
            get() = DeviceName.getDeviceName()

        /**
         * Measured from the default display into a new Point on every read.
         */
        val screenSize: Point
            get() = Point().also {
                MediaApplication.getInstance().windowManager.defaultDisplay.getSize(it)
            }
    }
}
