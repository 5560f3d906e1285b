/*
 * Draws a bar diagram of per-day time data with horizontal hour scale lines behind it. setData
 * groups the days into columns, reuses or inflates column views and rebuilds the hour lines for
 * the largest day. Positioning is deferred: after a short delay on a Handler, layoutElements sizes
 * the columns across the screen width and places the hour lines by this view's height.
 * recreateHourLines and layoutHoursLines must walk the same hour steps, since the second indexes
 * the lines the first prepared.
 */
package com.obtavio.actitime.ui.timesheet

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.obtavio.actitime.R
import com.obtavio.actitime.presentation.view.timesheet.ManyDaysView
import com.obtavio.actitime.ui.common.LayoutUtil
import com.obtavio.actitime.ui.common.MeasureUtil
import com.obtavio.actitime.ui.common.inflate
import org.threeten.bp.LocalDate

class ManyDaysStatsDiagram : RelativeLayout {
    private val COLUMN_HEIGHT: Int = resources.getDimension(R.dimen.stats_diagram_height).toInt()
    private val COLUMN_LEFT_RIGHT_PADDING: Int = MeasureUtil.dp(32, resources)
    private val COLUMNS_PADDING: Int = MeasureUtil.dp(5, resources)
    private val INDICATOR_TOP_PADDING: Int = MeasureUtil.dp(46, resources)
    private val INDICATOR_BOTTOM_PADDING: Int = MeasureUtil.dp(74, resources)
    private val LAYOUT_DELAY: Long = 100

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var numberOfColumns = 0
    private var maxDuration = 0

    /**
     * Called with the date of the first day of the clicked column; does nothing until replaced.
     */
    var onColumnClickListener: (date: LocalDate) -> Unit = {}

    private val statsColumns = mutableListOf<ManyDaysStatsDiagramColumn>()
    /**
     * Column and line views are kept across setData calls and reused, so the lists can hold more
     * entries than are currently in use.
     */
    private val lines = mutableListOf<HourIndicatorLine>()

    fun setData(data: List<ManyDaysView.DayData>, daysInColumn: Int) {
        // Integer division: 10 days with 3 per column gives 3 columns, and the tenth day is not
        // shown.
        numberOfColumns = data.size / daysInColumn
        val maxDayData: ManyDaysView.DayData? = data.maxBy { getMaxDurationForDay(it) }

        // The data list must be non-empty, because maxBy returns null for an empty list and the !!
        // then throws.
        maxDuration = getMaxDurationForDay(maxDayData!!)

        for (i in 0 until numberOfColumns) {
            if (statsColumns.size <= i) {
                val newColumn = inflate(R.layout.stats_diagram_column) as ManyDaysStatsDiagramColumn
                addView(newColumn)
                statsColumns.add(newColumn)
            }

            val daysData = mutableListOf<ManyDaysStatsDiagramColumn.StatsColumnDayData>()
            // Column i covers days i*daysInColumn up to but excluding (i+1)*daysInColumn; with 7
            // per column, column 1 takes indices 7 to 13.
            val daysRange = (i * daysInColumn until (i * daysInColumn + daysInColumn))
            for (j in daysRange) {
                val day = data[j]
                daysData.add(ManyDaysStatsDiagramColumn.StatsColumnDayData(day.date, day.scheduledDuration, day.workDuration, day.leaveDuration, day.overtimeDuration, day.isLocked, day.hasConflict, day.isToday))
            }
            statsColumns[i].setData(daysData, maxDuration)
            statsColumns[i].setOnClickListener {
                onColumnClickListener(data[daysRange.first].date)
            }
        }

        recreateHourLines(maxDuration)
        // Positions and sizes are set only after LAYOUT_DELAY milliseconds, and the diagram is
        // made visible at that point.
        Handler().postDelayed({
            layoutElements()
            visibility = View.VISIBLE
        }, LAYOUT_DELAY)
    }

    private fun layoutElements() {
        if (numberOfColumns == 0) {
            return
        }

        // Splits the screen width, minus both side paddings and the gaps, evenly: with a 1000 px
        // screen, 100 px sides, 10 px gaps and 7 columns, (1000-200-60)/7 = 105 px each, and
        // column i sits at x = 100 + 115*i.
        val columnWidth = (LayoutUtil.screenWidth(this) - 2 * COLUMN_LEFT_RIGHT_PADDING - (numberOfColumns - 1) * COLUMNS_PADDING) / numberOfColumns
        for (i in 0 until numberOfColumns) {
            statsColumns[i].layoutParams.width = columnWidth
            statsColumns[i].x = (COLUMN_LEFT_RIGHT_PADDING + (columnWidth * i + COLUMNS_PADDING * i)).toFloat()
            statsColumns[i].layoutElements(columnWidth, COLUMN_HEIGHT)
        }
        layoutHoursLines(maxDuration)
    }

    private fun recreateHourLines(maxDuration: Int) {
        // All lines are detached first and then re-added one by one, so each line is added only
        // once.
        for (line in lines) {
            removeView(line)
        }

        val maxDurationInHours = maxDuration / 60
        val scaleInterval = getScaleInterval(maxDurationInHours)
        var hours = 0
        var drawLine = false
        var i = 0
        // One line per scale step from 0 up to the maximum whole hour: 600 minutes is 10 hours
        // with interval 4, giving lines at 0, 4 and 8.
        while (hours <= maxDurationInHours) {
            if (++i > lines.size) {
                lines.add(HourIndicatorLine(context))
            }
            addView(lines[i - 1])
            lines[i - 1].setValue(hours)
            // Lines alternate solid and dashed, starting solid at 0 hours.
            lines[i - 1].dashed = drawLine

            drawLine = !drawLine
            hours += scaleInterval
        }
    }

    private fun layoutHoursLines(maxDuration: Int) {
        if (lines.isEmpty()) {
            return
        }

        val maxDurationInHours = maxDuration / 60
        val scaleInterval = getScaleInterval(maxDurationInHours)
        val indicatorHeight = MeasureUtil.dp(18, resources)
        val indicatorLeftPadding = MeasureUtil.dp(8, resources).toFloat()
        // Vertical span available for lines between the top and bottom paddings; reads this view's
        // height, so it depends on the view having been laid out.
        val maxIndicatorYPos = height - INDICATOR_BOTTOM_PADDING - INDICATOR_TOP_PADDING

        var hoursLinesCount = 0
        var hours = 0

        while (hours <= maxDurationInHours) {
            val drawDuration = (hours * 60).toFloat()

            var yPosRatio = .0f
            if (maxDuration != 0) {
                // A zero maximum keeps every line at the bottom and avoids dividing by zero.
                yPosRatio = drawDuration / maxDuration
            }

            lines[hoursLinesCount].layoutParams.width = width
            lines[hoursLinesCount].layoutParams.height = indicatorHeight
            lines[hoursLinesCount].x = indicatorLeftPadding
            // Ratio 0 puts a line at the bottom of the span and ratio 1 at the top; subtracting
            // half the indicator height centres the line on that y.
            lines[hoursLinesCount].y = INDICATOR_TOP_PADDING + maxIndicatorYPos - yPosRatio * maxIndicatorYPos - indicatorHeight / 2f

            hoursLinesCount++
            hours += scaleInterval
        }
    }

    private fun getScaleInterval(maxDurationInHours: Int): Int {
        if (maxDurationInHours > 200) {
            // Large ranges: about a quarter of the maximum per interval
            val hoursCount = maxDurationInHours.toDouble()
            val digitsCount: Double = Math.log10(hoursCount)

            // Since digitsCount is not rounded, the powers of ten cancel and this is the hour
            // count divided by 4 and truncated, e.g. 400 hours gives 100.
            return (hoursCount / Math.pow(10.0, digitsCount) / 4 * Math.pow(10.0, digitsCount)).toInt()
        }

        if (maxDurationInHours > 48) return 24
        if (maxDurationInHours > 24) return 12
        if (maxDurationInHours > 16) return 8
        return 4
    }

    /**
     * The taller of the logged time (work plus leave) and the scheduled time decides the scale:
     * 480 worked, 0 leave and 450 scheduled gives 480.
     */
    private fun getMaxDurationForDay(data: ManyDaysView.DayData): Int {
        val dayDuration = data.workDuration + data.leaveDuration
        return if (dayDuration > data.scheduledDuration) dayDuration else data.scheduledDuration
    }
}
