// Stand-in for AVLoadingIndicatorView (com.wang.avi), not served by any registry: only the members this project calls.

package com.wang.avi

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable

abstract class Indicator : Drawable(), Animatable {
    private val paint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.FILL
        isAntiAlias = true
    }
    private val updateListeners = HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener>()
    private var animators: ArrayList<ValueAnimator>? = null

    var color: Int
        get() = paint.color
        set(value) {
            paint.color = value
            invalidateSelf()
        }

    val width: Int
        get() = bounds.width()

    val height: Int
        get() = bounds.height()

    abstract fun draw(canvas: Canvas, paint: Paint)

    abstract fun onCreateAnimators(): ArrayList<ValueAnimator>

    fun addUpdateListener(animator: ValueAnimator, listener: ValueAnimator.AnimatorUpdateListener) {
        updateListeners[animator] = listener
    }

    fun postInvalidate() {
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val count = canvas.save()
        draw(canvas, paint)
        canvas.restoreToCount(count)
    }

    override fun start() {
        val list = animators ?: onCreateAnimators().also { created ->
            for (animator in created) {
                updateListeners[animator]?.let { animator.addUpdateListener(it) }
            }
            animators = created
        }
        if (isRunning) return
        for (animator in list) {
            animator.start()
        }
        invalidateSelf()
    }

    override fun stop() {
        animators?.forEach { it.end() }
    }

    override fun isRunning(): Boolean = animators?.any { it.isRunning } ?: false

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
