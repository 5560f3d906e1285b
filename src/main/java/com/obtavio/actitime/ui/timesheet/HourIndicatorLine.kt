/*
 * Draws a horizontal hour marker: a small grey text label with an hour value at the left, then a
 * line from just past the label to the right edge at half the view's height. The line is dashed or
 * solid depending on the dashed property. The layout centres its child vertically, and it turns
 * drawing on so that onDraw runs for this ViewGroup.
 */
package com.obtavio.actitime.ui.timesheet

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView

import com.obtavio.actitime.R

class HourIndicatorLine : RelativeLayout {
    /**
     * Gap, in pixels, between the label's right edge and the start of the line.
     */
    private val linePadding = 5f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()
    /**
     * 4 px dashes separated by 2 px gaps, starting at phase 0.
     */
    private val dashPathEffect = DashPathEffect(floatArrayOf(4f, 2f), 0f)

    /**
     * Read on each draw; being a plain property, a change shows only after the view is redrawn.
     */
    var dashed = true

    private val label: TextView

    constructor (context: Context) : super(context)

    constructor (context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor (context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // ViewGroups skip onDraw by default; this turns it on so the line is drawn.
        setWillNotDraw(false)
        gravity = Gravity.CENTER_VERTICAL
        label = TextView(getContext())
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        label.setTextColor(ContextCompat.getColor(getContext(), R.color.darkGray))
        addView(label)
        with (paint) {
            style = Paint.Style.STROKE
            color = ContextCompat.getColor(getContext(), R.color.colorTTIndicatorBorder)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // render the line
        val x1 = label.width + linePadding
        // For example, a 30 px label makes the line start at 35 px and run to the full width.
        val x2 = width.toFloat()
        val y1 = height / 2f
        val y2 = height / 2f
        if (dashed) {
            path.reset()
            path.moveTo(x1, y1)
            path.lineTo(x2, y2)
            paint.pathEffect = dashPathEffect
            canvas?.drawPath(path, paint)
        } else {
            paint.pathEffect = null
            canvas?.drawLine(x1, y1, x2, y2, paint)
        }
    }

    fun setValue(hours: Int) {
        // Formats the hour count into the h_with_value string resource.
        label.text = resources.getString(R.string.h_with_value, hours)
    }
}
