/*
 * Draws a pulsing, spinning open ring as an indicator for the AVLoadingIndicatorView library. The
 * animators from onCreateAnimators write the scale and rotation fields and request a redraw. Each
 * frame, draw applies both of them around the view's center.
 */
package com.lanritro.core

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import com.wang.avi.Indicator

class ArcIndicator(private val strokeWidth: Float = 1f) : Indicator() {
    private var scale = 1f
    private var rotation = 0f

    override fun draw(canvas: Canvas, paint: Paint) {
        paint.style = Paint.Style.STROKE
        // The constructor value is doubled, so the screen density that CoreUtils passes in gives a
        // stroke two density-independent pixels wide.
        paint.strokeWidth = 2 * strokeWidth
        val cw = (width / 2).toFloat()
        val ch = (height / 2).toFloat()
        canvas.translate(cw, ch)
        canvas.scale(scale, scale)
        canvas.rotate(rotation)

        // The rect is inset 12 px from each edge of the centered canvas. The arc starts at -45°
        // and sweeps 270°, leaving a 90° gap that makes the rotation visible.
        val target = RectF(-cw + 12, -ch + 12, cw - 12, ch - 12)
        canvas.drawArc(target, -45f, 270f, false, paint)
    }

    override fun onCreateAnimators(): ArrayList<ValueAnimator> {
        val animators = ArrayList<ValueAnimator>()

        // Both animators last 750 ms and repeat forever. Scale pulses 1 → 0.6 → 0.5 → 1 while
        // the rotation makes one full turn per cycle.
        ValueAnimator.ofFloat(1f, 0.6f, 0.5f, 1f).apply {
            duration = 750
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener(this, ValueAnimator.AnimatorUpdateListener {
                scale = it.animatedValue as Float
                postInvalidate()
            })
            animators.add(this)
        }

        ValueAnimator.ofFloat(0f, 180f, 360f).apply {
            duration = 750
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener(this, ValueAnimator.AnimatorUpdateListener {
                rotation = it.animatedValue as Float
                postInvalidate()
            })
            animators.add(this)
        }

        return animators
    }
}
