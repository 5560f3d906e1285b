/*
 * Draws a round start-timer button as a filled disc whose diameter is the view's width. The disc
 * colour depends on whether the view is enabled and started, and while started an orange wedge
 * covering a fixed share of the circle is painted over it from the top. Setting isStarted triggers
 * a redraw.
 */
package com.obtavio.actitime.ui.taskrecord

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View

import com.obtavio.actitime.R

/**
 * Fraction of the full circle covered by the started wedge: 360 × 0.3 gives a 108-degree sweep.
 */
private const val SHARE_OF_PIE_LENGTH = 0.3f

class StartTimerButtonContainer : View {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val mPaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.colorOrange)
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    private val mStartedBgPaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.colorTaskNameCorner)
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    private val mStoppedBgPaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.colorStartTimerButton)
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    private val mDisabledPaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.colorDisabledTransparentButton)
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    private val rect = RectF()

    var isStarted = false
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width
        // Both sides use the width, so the shape is always a circle sized to the width and the
        // view's height is not used.
        rect.set(0f, 0f, width.toFloat(), width.toFloat())

        canvas.drawArc(
            rect,
            -90f,
            360f,
            true,
            when {
                // Disabled is checked first and overrides the started colour, but the wedge below
                // still depends only on isStarted.
                !isEnabled -> mDisabledPaint
                isStarted -> mStartedBgPaint
                else -> mStoppedBgPaint
            }
        )
        if (isStarted) {
            // Starting at -90 degrees puts the wedge's first edge at twelve o'clock, and the
            // positive sweep runs clockwise.
            canvas.drawArc(rect, -90f, 360f * SHARE_OF_PIE_LENGTH, true, mPaint)
        }
    }
}
