/*
 * Test helpers shared by the Robolectric suites. writePage encrypts layout JSON built by pageJson
 * and imageJson into a page file, zipOf builds archives in memory, and setAndroidId fills in the
 * device id. waitFor idles the main looper again and again until a condition holds.
 */
package com.lanritro

import android.os.Looper
import android.provider.Settings
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** Writes <pageDir>/vertical.txt in the page file format that PageFragment.renderPage reads. */
fun writePage(pageDir: File, layoutJson: String) {
    // Making the assets folder also creates the page folder, which the vertical.txt write needs to
    // exist.
    File(pageDir, "assets").mkdirs()
    File(pageDir, "vertical.txt").writeText(encryptPage(layoutJson))
}

fun encryptPage(layoutJson: String): String {
    val bytes = layoutJson.toByteArray()
    // NoPadding needs whole 16-byte blocks, so spaces fill the tail: 10 bytes get 6 more, while 16
    // bytes get (16-0)%16 = 0.
    val padded = bytes + ByteArray((16 - bytes.size % 16) % 16) { ' '.code.toByte() }
    val cipher = Cipher.getInstance("AES/CBC/NoPadding")
    cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(Base64.decode("iRDmCpED4mvE68eqK4N7Iy==", Base64.DEFAULT), "AES"),
            IvParameterSpec(Base64.decode("Nmmf7NcaZZuRQiFvRbHvoQ==", Base64.DEFAULT)))
    return Base64.encodeToString(cipher.doFinal(padded), Base64.DEFAULT)
}

/** A one-section page layout of 360 units width holding the given image objects. */
fun pageJson(vararg objects: String) =
        """{"width": 360.0, "height": 640.0, "background": "10,20,30", "portrait": [{"objects": [${objects.joinToString(",")}]}]}"""

fun imageJson(src: String, left: Int, top: Int, width: Int, height: Int, hotspot: String? = null) =
        """{"object": "image", "src": "$src", "left": $left.0, "top": $top.0, "width": $width.0, "height": $height.0""" +
                (if (hotspot != null) """, "hotspot": $hotspot""" else "") + "}"

/**
 * The zip stream must be closed by use before toByteArray, since closing writes the archive's
 * central directory.
 */
fun zipOf(entries: Map<String, String>): ByteArray {
    val out = ByteArrayOutputStream()
    ZipOutputStream(out).use { zip ->
        for ((name, content) in entries) {
            zip.putNextEntry(ZipEntry(name))
            zip.write(content.toByteArray())
            zip.closeEntry()
        }
    }
    return out.toByteArray()
}

/** Gives the host the ANDROID_ID that a device has and Robolectric leaves unset. */
fun setAndroidId(id: String = "host-android-id") =
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, id)

fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/** Idles the main looper until the condition holds, letting background threads (HTTP, inflation) run. */
fun waitFor(timeoutMs: Long = 5000, condition: () -> Boolean) {
    // Fails with AssertionError only after the deadline has passed and one last check has failed.
    // The 20 ms sleep lets HTTP and other worker threads progress, and waitFor { true } serves as
    // a single idle.
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        idleMain()
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
        Thread.sleep(20)
    }
}

/**
 * Depth-first list of the view and all its descendants, each parent before its children.
 */
fun View.allViews(): List<View> =
        listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).allViews() } else emptyList()
