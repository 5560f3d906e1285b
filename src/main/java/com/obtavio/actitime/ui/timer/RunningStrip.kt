/*
 * Draws a strip of parallel diagonal lines and, while animating, slides the whole view sideways in
 * an endless loop to suggest motion. The strip is measured wider than requested by a whole number
 * of stripe periods. The animation shifts the view by exactly that extra width, so the pattern
 * lines up again when each loop restarts. The animation is cancelled when the view is detached and
 * restarted when it is attached again.
 */
package com.obtavio.actitime.ui.timer

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import com.obtavio.actitime.R
import com.obtavio.actitime.ui.common.MeasureUtil

class RunningStrip(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : View(context, attrs, defStyle) {

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    private val mStrokeWidth: Float = MeasureUtil.dp(1, resources).toFloat()
    protected val mHeight: Int by lazy { resources.getDimension(R.dimen.timer_running_strip_height).toInt() }
    private val mWidthCoefficient: Int = 5
    private var mAnimator: Animator? = null
    private val mPaint: Paint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.colorRunningStripLine)
        isAntiAlias = true
        style = Paint.Style.FILL
        strokeWidth = mStrokeWidth
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Rounds the width down to a multiple of the height, then adds five extra heights. For
        // example, a width of 300 and a height of 8 give (37 + 5) * 8 = 336.
        val width = ((MeasureSpec.getSize(widthMeasureSpec) / mHeight) + mWidthCoefficient) * mHeight
        setMeasuredDimension(width, mHeight)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Extends the line ends by half a stroke past the top and bottom so the lines cover both
        // edges fully.
        val top = -mStrokeWidth / 2
        val bottom = canvas.height + mStrokeWidth / 2

        // Each line leans one height to the left, so start points must run one height past the
        // right edge to fill the corner.
        val maxSize = canvas.width + canvas.height

        IntRange(0, maxSize).step(canvas.height).forEach { i ->
            canvas.drawLine(i.toFloat(), top, (i - canvas.height).toFloat(), bottom, mPaint)
        }
    }

    var isAnimating: Boolean = false
        set(value) {
            // Skipping equal values keeps a running loop from being restarted.
            if (field == value) {
                return
            }
            field = value

            mAnimator?.cancel()

            if (value) {
                // The start value equals the extra width added in onMeasure. This keeps the
                // visible area covered while x runs back to 0.
                val animValueMin = -(mWidthCoefficient * mHeight).toFloat()
                val animator = ValueAnimator.ofFloat(animValueMin, 0.toFloat())
                animator.apply {
                    repeatCount = ValueAnimator.INFINITE
                    addUpdateListener { animation -> x = animation.animatedValue as Float }
                    interpolator = LinearInterpolator()
                    duration = 2000
                    start()
                }
                mAnimator = animator
            }
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // onDetachedFromWindow cancels the animator, so it is started again here only while the
        // strip should still be animating.
        if (isAnimating && mAnimator?.isStarted == false) {
            mAnimator?.start()
        }
    }

    override fun onDetachedFromWindow() {
        mAnimator?.cancel()
        super.onDetachedFromWindow()
    }
}
