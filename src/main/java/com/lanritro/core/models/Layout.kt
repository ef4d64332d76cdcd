/*
 * Parses a layout map into its size, background and sections, and works out one scale factor from
 * the device display width.
 */
package com.lanritro.core.models

import android.graphics.Point
import com.lanritro.core.MediaApplication
import org.jetbrains.anko.windowManager

class Layout(map: Map<*, *>) {
    val width: Double = map["width"] as Double
    val height: Double = map["height"] as Double
    val background: String? = map["background"] as String?

    val sections = mutableListOf<Section>()
    val scale : Double

    init {
        val disp = MediaApplication.getInstance().windowManager.defaultDisplay
        val dimension = Point()
        disp.getSize(dimension)
        // For a 1080-pixel-wide display and a width of 360.0, scale is 3.0. It is set before the
        // sections are built, because the items read it.
        scale = (dimension.x / width)

        for (so in (map["portrait"] as List<*>)) {
            sections.add(Section(so as Map<*, *>, this))
        }
    }
}
