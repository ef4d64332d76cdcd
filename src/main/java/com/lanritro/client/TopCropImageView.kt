package com.lanritro.client

import android.content.Context
import android.graphics.Matrix
import android.widget.ImageView

/**
 * Scales its image to the view's width and keeps the image's top edge at the top of the view.
 */
class TopCropImageView(context: Context) : ImageView(context) {
    init {
        scaleType = ScaleType.MATRIX
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        val image = drawable
        if (image != null && image.intrinsicWidth > 0) {
            val scale = (r - l).toFloat() / image.intrinsicWidth
            imageMatrix = Matrix().apply { setScale(scale, scale) }
        }
        return super.setFrame(l, t, r, b)
    }
}
