/*
 * Draws a horizontal bar showing leave, work and overtime durations as shares of the view's width.
 * setData turns each duration into a fill rate, a fraction of the larger of the scheduled time and
 * work plus leave, capped at 1. It then calls invalidate. onDraw paints leave rightward from the
 * left edge, then work after it, then overtime leftward from where work ends, with optional
 * separator lines. Subclasses can override how segments and separators are drawn.
 */
package com.obtavio.actitime.ui.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import com.obtavio.actitime.R

open class TimeTrackIndicator : View {

    /**
     * One Paint is shared by every draw call, and each call sets the colour before drawing.
     */
    protected val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    var showTimeSeparators: Boolean = true

    /**
     * Kept only as a field; onDraw uses the fill rates alone.
     */
    private var indicatorMaxValue: Int = 0

    private var workFillRate: Float = 0.toFloat()
    private var leaveFillRate: Float = 0.toFloat()
    private var overtimeFillRate: Float = 0.toFloat()

    var drawBorders: Boolean = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Example: scheduled 480, work 300, leave 240 and overtime 60 give a maximum of 540 and rates
     * of about 0.556, 0.444 and 0.111. If every duration is zero, each rate is 0/0 = NaN, which
     * fails the > 0 checks in onDraw, so nothing is drawn.
     */
    fun setData(scheduledDuration: Int, workDuration: Int, leaveDuration: Int, overtimeDuration: Int) {
        val distanceDurationAndWorkLeave = workDuration + leaveDuration
        indicatorMaxValue = when {
            scheduledDuration > distanceDurationAndWorkLeave -> scheduledDuration
            else -> distanceDurationAndWorkLeave
        }
        workFillRate = calcFillRate(workDuration, indicatorMaxValue)
        leaveFillRate = calcFillRate(leaveDuration, indicatorMaxValue)
        overtimeFillRate = calcFillRate(overtimeDuration, indicatorMaxValue)

        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (drawBorders) {
            drawBorders(canvas)
        }
        // X coordinate where the next segment starts, handed on from one segment to the next.
        var lastPoint = 0
        if (leaveFillRate > 0) {
            // Passing true makes the segment grow rightward from lastPoint.
            lastPoint = drawTimeSubtypeShape(R.color.colorViolet, lastPoint, true, leaveFillRate, canvas)
            if (showTimeSeparators) {
                drawSeparatorLine(canvas, lastPoint.toFloat())
            }
        }
        if (workFillRate > 0) {
            lastPoint = drawTimeSubtypeShape(R.color.colorBlue, lastPoint, true, workFillRate, canvas)
        }
        if (overtimeFillRate > 0) {
            // Overtime grows leftward from the end of work and paints over it. For example, on a
            // 1000 px view with work ending at 1000 and a rate of 0.1, it covers 900 to 1000.
            lastPoint = drawTimeSubtypeShape(R.color.colorLightGreyBlue, lastPoint, false, overtimeFillRate, canvas)
            if (showTimeSeparators) {
                drawSeparatorLine(canvas, lastPoint.toFloat())
            }
        }
    }

    private fun drawBorders(canvas: Canvas) {
        paint.color = ContextCompat.getColor(context, R.color.colorTTIndicatorBorder)
        canvas.drawLine(0f, 0f, width.toFloat(), 0f, paint)
        canvas.drawLine(width.toFloat(), 0f, width.toFloat(), height.toFloat(), paint)
        canvas.drawLine(width.toFloat(), height.toFloat(), 0f, height.toFloat(), paint)
        canvas.drawLine(0f, height.toFloat(), 0f, 0f, paint)
    }

    protected open fun drawTimeSubtypeShape(colorId: Int, pointCoordinate: Int, isReversedDirection: Boolean, fillRate: Float, canvas: Canvas): Int {
        val lastPointX = when {
            // The end point is rounded to whole pixels, and the drawn Rect always has left ≤
            // right.
            isReversedDirection -> Math.round(pointCoordinate + width * fillRate)
            else -> Math.round(pointCoordinate - width * fillRate)
        }
        val rect = when {
            isReversedDirection ->
                Rect(pointCoordinate, 0, lastPointX, height)
            else ->
                Rect(lastPointX, 0, pointCoordinate, height)
        }
        paint.color = ContextCompat.getColor(context, colorId)
        canvas.drawRect(rect, paint)
        return lastPointX
    }

    protected open fun drawSeparatorLine(canvas: Canvas, coordinate: Float) {
        paint.color = ContextCompat.getColor(context, R.color.colorTTIndicatorSeparator)
        canvas.drawLine(coordinate, 0f, coordinate, height.toFloat(), paint)
    }

    /**
     * Caps the rate at 1 so a duration above the maximum cannot draw past the width.
     */
    private fun calcFillRate(duration: Int, maxValue: Int): Float = minOf(duration.toFloat() / maxValue, 1f)
}
