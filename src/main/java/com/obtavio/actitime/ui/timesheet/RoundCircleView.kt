/*
 * Draws one anti-aliased filled circle in the colour last passed to setColor, centred in the view,
 * with a radius of half the shorter side.
 */
package com.obtavio.actitime.ui.timesheet

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.annotation.ColorInt
import android.util.AttributeSet
import android.view.View

/**
 * A filled circle as large as the view allows, centred; the legend mark of a stats row.
 */
class RoundCircleView : View {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setColor(@ColorInt color: Int) {
        paint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // For a 40×24 view, the centre is (20, 12) and the radius is 12, so the circle touches the
        // top and bottom edges.
        canvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 2f, paint)
    }
}
