/*
 * Adds touch feedback and a single selected day to the month grid. onCellTouch stores the pressed
 * cell index and redraws that cell with the touched drawable. A tap on a real day records it in
 * selectedDay and reports the date through onDateClick, while a release only clears the highlight.
 * drawCell paints the circle or highlight first, then the base class draws the number on top in a
 * white paint when the day is selected.
 */
package com.obtavio.actitime.ui.calendar.item

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.MotionEvent
import com.obtavio.actitime.R
import com.obtavio.actitime.ui.common.MeasureUtil
import org.threeten.bp.LocalDate

class DayCalendarItem(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : BaseMonthItem(context, attrs, defStyle) {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    private var mTouchedCellIndex: Int? = null
    private val mSelectedCellPaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.colorAccent)
        isAntiAlias = true
        style = Paint.Style.FILL
    }
    var selectedDay: Int? = null
    private val mTextSelectedPaint = Paint().apply {
        color = Color.WHITE
        isAntiAlias = true
        style = Paint.Style.FILL
        textSize = MeasureUtil.sp(16, resources)
    }
    protected val mTodaySelectedTextPaint = Paint().apply {
        color = Color.WHITE
        isAntiAlias = true
        style = Paint.Style.FILL
        textSize = MeasureUtil.sp(16, resources)
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
    }

    override fun drawCell(canvas: Canvas, cellIndex: Int, dayIndex: Int, day: BaseMonthItem.Day, cellStartX: Int, cellStartY: Int, cellEndX: Int, cellEndY: Int) {
        // Selection takes priority over the touch highlight. Both are drawn before super.drawCell
        // so the number appears on top.
        when {
            selectedDay == (dayIndex + 1) -> canvas.drawCircle(
                    (cellStartX + mCellWidth / 2).toFloat(),
                    (cellStartY + mCellHeight / 2).toFloat(),
                    (mCellHeight / 2).toFloat(),
                    mSelectedCellPaint
            )
            mTouchedCellIndex == cellIndex -> {
                // The bounds form a square whose side is the cell height, centred horizontally in
                // the cell.
                mTouchedItemDrawable.setBounds(
                        (mCellWidth - mCellHeight) / 2 + cellStartX, cellStartY,
                        cellEndX - (mCellWidth - mCellHeight) / 2, cellEndY
                )
                mTouchedItemDrawable.draw(canvas)
            }
        }
        super.drawCell(canvas, cellIndex, dayIndex, day, cellStartX, cellStartY, cellEndX, cellEndY)
    }

    override fun getTextPaint(day: BaseMonthItem.Day, dayIndex: Int): Paint {
        val displayText = dayIndex + 1
        return when (selectedDay) {
            // A selected day that is also today gets the bold white paint; any other selected day
            // gets the plain white one.
            displayText -> if (mToday.month == month && mToday.year == year && mToday.dayOfMonth == displayText) mTodaySelectedTextPaint else mTextSelectedPaint
            else -> super.getTextPaint(day, dayIndex)
        }
    }

    override fun onCellTouch(event: MotionEvent) {
        mTouchedCellIndex = getTouchedCellIndex(event)
        invalidate()
    }

    override fun onCellSelect(event: MotionEvent) {
        // This turns the grid cell into a day number. With offset 3, a tap at row 1 column 2 is
        // cell 9, so day 7. Leading empty cells and cells past the month give values outside
        // 1..daysInMonth and are ignored.
        val selectedDay = getTouchedCellIndex(event) - startOffset + 1
        val daysInMonth = LocalDate.of(year, month, 1).lengthOfMonth()
        if (selectedDay in 1..daysInMonth) {
            this.selectedDay = selectedDay
            onDateClick?.let {
                it(LocalDate.of(year, month, selectedDay))
            }
        }
        // The highlight is cleared whether or not the tap hit a valid day.
        mTouchedCellIndex = null
        invalidate()
    }

    override fun onCellRelease(event: MotionEvent) {
        if (mTouchedCellIndex != null) {
            mTouchedCellIndex = null
            invalidate()
        }
    }

    /**
     * Cells are numbered the same way as in drawRow (row * 7 + column), so the stored index
     * matches the cellIndex that drawCell receives.
     */
    private fun getTouchedCellIndex(event: MotionEvent) = ((event.y - mHeaderHeight) / mCellHeight).toInt() * mColumnsCount + (event.x / mCellWidth).toInt()
}
