/*
 * TimeTrackIndicator that draws its time segments as full-width horizontal bands and is rotated
 * 180 degrees in each constructor, so its drawing appears flipped on screen.
 */
package com.obtavio.actitime.ui.timesheet

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.util.AttributeSet

import com.obtavio.actitime.ui.common.TimeTrackIndicator

class VerticalTimeTrackIndicator : TimeTrackIndicator {
    constructor(context: Context) : super(context) {
        this.rotation = 180f
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.rotation = 180f
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.rotation = 180f
    }

    override fun drawTimeSubtypeShape(colorId: Int,
                                      pointCoordinate: Int,
                                      isReversedDirection: Boolean,
                                      fillRate: Float,
                                      canvas: Canvas): Int {
        // A segment spans fillRate of the view height from pointCoordinate, downward when reversed
        // and upward otherwise, and the returned end is where the next segment starts. E.g. height
        // 200, point 50, fillRate 0.25, reversed gives a band from 50 to 100 and returns 100.
        val endCoordinate = Math.round(if (isReversedDirection) pointCoordinate + height * fillRate else pointCoordinate - height * fillRate)
        val rect = if (isReversedDirection) Rect(0, pointCoordinate, width, endCoordinate) else Rect(0, endCoordinate, width, pointCoordinate)
        paint.color = ContextCompat.getColor(context, colorId)
        canvas.drawRect(rect, paint)
        return endCoordinate
    }

    override fun drawSeparatorLine(canvas: Canvas, coordinate: Float) {
        canvas.drawLine(0f, coordinate, width.toFloat(), coordinate, paint)
    }
}
