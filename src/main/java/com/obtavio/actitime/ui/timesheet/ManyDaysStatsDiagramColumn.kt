/*
 * Draws one column of a stats diagram covering one or more days: a bar per day scaled against a
 * shared maximum, a total-time label, a background that flags conflicts, a bottom label showing
 * either one day or a range, and a triangle above today's bar. setData must run first. It creates
 * or reuses the bar views, fills the labels and stores the list and maximum that layoutElements
 * later reads to size and place the bars and the triangle. Labels, icons and the triangle are
 * found by id, so the column must already hold those child views.
 */
package com.obtavio.actitime.ui.timesheet

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.obtavio.actitime.R
import com.obtavio.actitime.presentation.common.DateUtil
import com.obtavio.actitime.presentation.common.TimeUtil
import com.obtavio.actitime.ui.common.MeasureUtil

import org.threeten.bp.LocalDate

class ManyDaysStatsDiagramColumn : ConstraintLayout {

    /**
     * One day's values; the durations are summed with each other and divided by maxDuration, so
     * all of them and maxDuration must share one unit.
     */
    data class StatsColumnDayData(
            val date: LocalDate,
            val scheduledDuration: Int,
            val workDuration: Int,
            val leaveDuration: Int,
            val overtimeDuration: Int,
            val isLocked: Boolean,
            val hasConflict: Boolean,
            val isToday: Boolean
    )

    companion object {
        const val INDICATOR_TOP_PADDING_IN_DP = 46
        const val INDICATOR_BOTTOM_PADDING_IN_DP = 74
    }

    /**
     * Converted from dp once per instance; the top and bottom paddings are height that bars never
     * occupy.
     */
    private val INDICATOR_TOP_PADDING = MeasureUtil.dp(INDICATOR_TOP_PADDING_IN_DP, resources)
    private val INDICATOR_BOTTOM_PADDING = MeasureUtil.dp(INDICATOR_BOTTOM_PADDING_IN_DP, resources)
    private val BLACK_TRIANGLE_WIDTH = MeasureUtil.dp(8, resources)
    private val BLACK_TRIANGLE_HEIGHT = MeasureUtil.dp(4, resources)

    private var data: List<StatsColumnDayData> = emptyList()
    /**
     * Bar views are kept across setData calls and only ever added, never removed; index i always
     * belongs to data[i].
     */
    private val indicators = mutableListOf<VerticalTimeTrackIndicator>()
    private var maxDuration: Int = 0

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setData(data: List<StatsColumnDayData>, maxDuration: Int) {
        this.data = data
        this.maxDuration = maxDuration

        data.forEachIndexed { i, d ->
            if (i >= indicators.size) {
                indicators.add(VerticalTimeTrackIndicator(context))
                indicators[i].drawBorders = true
                indicators[i].setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                // Inserted at index 0, so bars are drawn before, and beneath, the labels and
                // triangle.
                addView(indicators[i], 0)
            }

            indicators[i].setData(d.scheduledDuration, d.workDuration, d.leaveDuration, d.overtimeDuration)
        }
        // Hides bars left over from an earlier, longer list; layoutElements only touches the first
        // data.size bars, so these stay hidden.
        for (i in data.size until indicators.size) {
            indicators[i].visibility = View.GONE
        }

        // Counts work and leave only; scheduled and overtime durations are not part of the total.
        val totalTime = data.sumBy { it.workDuration + it.leaveDuration }
        findViewById<TextView>(R.id.textViewTotalTime).text = TimeUtil.formatTime(totalTime, true)

        val hasConflict = data.any { it.hasConflict }
        val bgColor = if (hasConflict) R.color.colorDaysDiagramConflict else R.color.colorDaysDiagramColumnBg
        setBackgroundColor(ContextCompat.getColor(context, bgColor))

        // bottom row
        if (data.size == 1) {
            val dayData = data.first()
            // Keeps only the first letter of the short weekday name.
            findViewById<TextView>(R.id.textViewBottomFirst).text = DateUtil.formatDate(dayData.date, "EEE").substring(0, 1)
            findViewById<TextView>(R.id.textViewBottomSecond).text = DateUtil.formatDate(dayData.date, "d")
            findViewById<ImageView>(R.id.lockIcon).visibility = if (dayData.isLocked) View.VISIBLE else View.GONE
            findViewById<View>(R.id.bottomGrayLine).visibility = View.GONE

            // A day with nothing scheduled and nothing logged is dimmed, and its total is replaced
            // by a dash.
            if (dayData.scheduledDuration <= 0 && totalTime == 0) {
                findViewById<TextView>(R.id.textViewBottomFirst).setTextColor(ContextCompat.getColor(context, R.color.colorDaysStatsSecondaryText))
                findViewById<TextView>(R.id.textViewBottomSecond).setTextColor(ContextCompat.getColor(context, R.color.colorDaysStatsSecondaryText))
                findViewById<TextView>(R.id.textViewTotalTime).text = "—"
            } else {
                findViewById<TextView>(R.id.textViewBottomFirst).setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
                findViewById<TextView>(R.id.textViewBottomSecond).setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
            }
            findViewById<TextView>(R.id.textViewBottomSecond).setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        } else {
            // Reached for any list size other than one, and labels it as a range from the first
            // entry's day to the last entry's day, in list order.
            findViewById<TextView>(R.id.textViewBottomFirst).text = resources.getString(R.string.week)
            val startOfWeek = data.first().date
            val endOfWeek = data.last().date
            findViewById<TextView>(R.id.textViewBottomSecond).text = resources.getString(R.string.two_values_with_dash,
                    DateUtil.formatDate(startOfWeek, "d"), DateUtil.formatDate(endOfWeek, "d"))

            findViewById<ImageView>(R.id.lockIcon).visibility = View.GONE
            findViewById<View>(R.id.bottomGrayLine).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textViewBottomSecond).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        }
    }

    /**
     * Must be called after setData with the column's pixel size. Example: width 200, 5 days and a
     * 3 px gap give (200 - 4*3)/5 = 37 px bars; the remainder of integer division is left empty at
     * the right.
     */
    fun layoutElements(width: Int, height: Int) {
        if (data.isEmpty()) {
            return
        }

        val gapWidth = MeasureUtil.dp(1, resources)
        val indicatorWidth = (width - (data.size - 1) * gapWidth) / data.size
        val maxHeight = height - INDICATOR_TOP_PADDING - INDICATOR_BOTTOM_PADDING

        data.forEachIndexed { i, d ->
            val sizePercentage = if (maxDuration != 0) {
                (Math.max(d.workDuration + d.leaveDuration, d.scheduledDuration) * maxHeight).toFloat() / maxDuration
            } else {
                0f
            }

            indicators[i].x = (i * indicatorWidth + i * gapWidth).toFloat()
            // Bars grow upward from a fixed baseline INDICATOR_BOTTOM_PADDING above the column's
            // bottom.
            indicators[i].y = height - sizePercentage - INDICATOR_BOTTOM_PADDING
            indicators[i].layoutParams.width = indicatorWidth
            indicators[i].layoutParams.height = Math.round(sizePercentage)
            indicators[i].requestLayout()

            // A zero-height bar is hidden but keeps its position.
            indicators[i].visibility = if (sizePercentage > 0) View.VISIBLE else View.INVISIBLE
        }

        layoutBlackTriangle(indicatorWidth)
    }

    /**
     * Reads the x and y that layoutElements has just set, so it must run after the bar loop. The
     * triangle is centred over today's bar and sits 6 dp above its top; with no today entry it is
     * hidden.
     */
    private fun layoutBlackTriangle(columnWidth: Int) {
        val idx = data.indexOfFirst { it.isToday }
        if (idx == -1) {
            findViewById<TriangleView>(R.id.blackTriangle).visibility = View.GONE
            return
        } else {
            findViewById<TriangleView>(R.id.blackTriangle).visibility = View.VISIBLE
        }

        findViewById<TriangleView>(R.id.blackTriangle).x = indicators[idx].x + columnWidth / 2 - BLACK_TRIANGLE_WIDTH / 2
        findViewById<TriangleView>(R.id.blackTriangle).y = indicators[idx].y - BLACK_TRIANGLE_HEIGHT - MeasureUtil.dp(6, resources)
    }
}
