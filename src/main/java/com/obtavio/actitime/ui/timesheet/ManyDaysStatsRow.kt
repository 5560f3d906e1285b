/*
 * Shows one stats line: a title, a formatted time value and a coloured circle marker.
 * setSecondaryState switches the row to a smaller, dimmed look and hides the marker and dashed
 * line. Its child views are found by id, so the row must be inflated from a layout that contains
 * them.
 */
package com.obtavio.actitime.ui.timesheet

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.obtavio.actitime.R
import com.obtavio.actitime.presentation.common.TimeUtil
import com.obtavio.actitime.ui.common.MeasureUtil

class ManyDaysStatsRow : LinearLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setText(text: String) {
        findViewById<TextView>(R.id.textViewStatsTitle).text = text
    }

    /**
     * A zero time is drawn in the no-time colour, any other value in black. This overwrites the
     * colour set by setSecondaryState, so call setTime first.
     */
    fun setTime(time: Int) {
        findViewById<TextView>(R.id.textViewStatsValue).text = TimeUtil.formatTime(time)
        findViewById<TextView>(R.id.textViewStatsValue).setTextColor(ContextCompat.getColor(context,
                if (time != 0) R.color.black else R.color.colorDaysStatsNoTime))
    }

    fun setColor(color: Int) {
        findViewById<RoundCircleView>(R.id.roundCircleView).setColor(color)
    }

    fun setSecondaryState() {
        // The 17 dp minimum height keeps secondary rows compact.
        minimumHeight = MeasureUtil.dp(17, resources)
        findViewById<RoundCircleView>(R.id.roundCircleView).visibility = View.INVISIBLE
        findViewById<View>(R.id.dashedLine).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.textViewStatsTitle).setTextColor(ContextCompat.getColor(context, R.color.colorDaysStatsSecondaryText))
        findViewById<TextView>(R.id.textViewStatsValue).setTextColor(ContextCompat.getColor(context, R.color.colorDaysStatsSecondaryText))

        findViewById<TextView>(R.id.textViewStatsTitle).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        findViewById<TextView>(R.id.textViewStatsValue).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
    }

}
