/*
 * Draws a one-dp divider along the bottom of the view with a triangular peak that rises to the top
 * edge, with its apex pointerMargin pixels left of the view's right edge. onDraw works out the
 * four segment endpoints from the current width, height, padding and stroke width on every pass,
 * so a new pointerMargin only needs the relayout and redraw that its setter requests.
 */
package com.obtavio.actitime.ui.taskrecord

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View

import com.obtavio.actitime.R
import com.obtavio.actitime.ui.common.MeasureUtil
import kotlin.math.max

class TaskNotesDivider(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    /**
     * Horizontal run of each slope of the peak, as a multiple of the view's height.
     */
    private val mAngleConst = 1.2f
    var pointerMargin: Int = 100
        set(value) {
            // Skipping an equal value avoids a needless layout pass and redraw.
            if (field == value) return
            field = value
            requestLayout()
            invalidate()
        }

    private val mPaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.colorGreyStroke2)
        isAntiAlias = true
        style = Paint.Style.FILL
        // The half-stroke offsets used in onDraw keep this 1 dp line inside the top and bottom
        // padding, so it is not cut in half at the edges.
        strokeWidth = MeasureUtil.dp(1, resources).toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val startX: Float = paddingStart.toFloat()
        val startFoldHorY: Float = height.toFloat() - mPaint.strokeWidth / 2 - paddingBottom
        // Example: width 400, height 20, pointerMargin 100 gives a slope run of 24, so the line
        // climbs from x 276 to the apex at x 300 and returns to the baseline at x 324.
        val endFoldHorX: Float = width.toFloat() - pointerMargin - height * mAngleConst
        val startSecondFoldHorX: Float = endFoldHorX + height * mAngleConst
        val endFoldVerY: Float = paddingTop + mPaint.strokeWidth / 2
        val endSecondFoldHorX: Float = startSecondFoldHorX + height * mAngleConst
        // The max keeps the last segment from running backwards when the peak reaches past the
        // right padding.
        val endX: Float = max(width - mPaint.strokeWidth / 2 - paddingEnd, endSecondFoldHorX)

        canvas.drawLine(startX, startFoldHorY, endFoldHorX, startFoldHorY, mPaint)
        canvas.drawLine(endFoldHorX, startFoldHorY, startSecondFoldHorX, endFoldVerY, mPaint)
        canvas.drawLine(startSecondFoldHorX, endFoldVerY, endSecondFoldHorX, startFoldHorY, mPaint)
        canvas.drawLine(endSecondFoldHorX, startFoldHorY, endX, startFoldHorY, mPaint)
    }
}
