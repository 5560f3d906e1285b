/*
 * Draws one month as a grid of day numbers. A header above the grid shows the month name centred
 * and the year at the right. Callers set year, month, startOffset and days, and the setters cache
 * text bounds and the row count. onMeasure turns the view width into cell sizes, then onDraw
 * passes each row to drawRow, each cell to drawCell, and asks getTextPaint for the text style.
 * Subclasses override those three methods to decorate cells.
 */
package com.obtavio.actitime.ui.calendar.item

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.support.graphics.drawable.VectorDrawableCompat
import android.util.AttributeSet
import android.view.View
import com.obtavio.actitime.R
import com.obtavio.actitime.ui.common.MeasureUtil
import org.threeten.bp.Month

abstract class BaseMonthItem(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : BaseCalendarItem(context, attrs, defStyle) {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    var year: Int = 0
        set(value) {
            field = value
            val bounds = Rect()
            mYearTextPaint.getTextBounds(value.toString(), 0, value.toString().length, bounds)
            mYearTitleRect = bounds
        }

    /**
     * The row count is the ceiling of (days + startOffset) / 7. For example, 31 days with offset 3
     * gives 34 / 7 = 4 remainder 6, so 5 rows. This setter reads startOffset, and startOffset's
     * own setter does not recompute rows, so startOffset needs to be set before days.
     */
    var days: List<Day> = emptyList()
        set(value) {
            field = value
            mRowsCount = (days.size + startOffset) / mColumnsCount + if ((days.size + startOffset) % mColumnsCount == 0) 0 else 1
        }
    var month: Month = Month.JANUARY
        set(value) {
            field = value
            val bounds = Rect()
            val monthString: String = formatMonth(value)
            mRegularTextPaint.getTextBounds(monthString, 0, monthString.length, bounds)
            mMonthTitleRect = bounds
        }

    var startOffset: Int = 0

    protected var mMonthTitleRect: Rect = Rect()
    protected val mYearPaddingRight: Float = resources.getDimension(R.dimen.normal_margin)
    protected var mYearTitleRect: Rect = Rect().apply {
        mYearTextPaint.getTextBounds(year.toString(), 0, year.toString().length, this)
    }

    /**
     * Cells are 80% as tall as they are wide, so a width of 100 px gives a height of 80 px;
     * onMeasure sets this from the view width.
     */
    protected var mCellWidth: Int = 1
        set(value) {
            field = value
            mCellHeight = (value * 0.8).toInt()
        }
    protected var mCellHeight: Int = mCellWidth
    protected var mTextRect: Rect = Rect()

    protected val mColumnsCount = 7
    /**
     * This runs once at construction with the empty default list, so it is 0 until days is
     * assigned.
     */
    protected var mRowsCount: Int = (days.size + startOffset) / mColumnsCount + if ((days.size + startOffset) % mColumnsCount == 0) 0 else 1

    protected val mLockVectorDrawable: VectorDrawableCompat = VectorDrawableCompat.create(context.resources, R.drawable.ic_lock_calendar_day, null)!!
    protected val mDrawableLockHeight = MeasureUtil.dp(12, resources)
    protected val mDrawableLockPadding = MeasureUtil.dp(4, resources)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        mCellWidth = desiredWidth / mColumnsCount
        // The height spec is not consulted: the view is as tall as its rows plus the header, e.g.
        // 5 rows of 80 px plus mHeaderHeight.
        setMeasuredDimension(desiredWidth, mRowsCount * mCellHeight + mHeaderHeight)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (rowIndex in 0 until mRowsCount) {
            drawRow(canvas, rowIndex, mHeaderHeight + rowIndex * mCellHeight, mHeaderHeight + (rowIndex + 1) * mCellHeight)
        }
        // This baseline centres the month text vertically in the header, and the year reuses it so
        // both titles sit on one line.
        val monthTitleY = ((mHeaderHeight - mMonthTitleRect.height()) / 2).toFloat() + mMonthTitleRect.height()
        canvas.drawText(formatMonth(month),
                ((width - mMonthTitleRect.width()) / 2).toFloat(),
                monthTitleY,
                mRegularTextPaint)

        canvas.drawText(year.toString(),
                width - mYearTitleRect.width() - mYearPaddingRight,
                monthTitleY,
                mYearTextPaint)
    }

    protected open fun drawRow(canvas: Canvas, rowIndex: Int, rowStartY: Int, rowEndY: Int) {
        for (columnIndex in 0 until mColumnsCount) {
            // Columns before startOffset in the first row are the empty cells that come before day
            // 1.
            if (rowIndex == 0 && columnIndex < startOffset) continue
            // With offset 3, row 0 column 3 gives index 0 (day 1) and row 1 column 0 gives index 4
            // (day 5). Indices past the end of the list in the last row are skipped.
            val dayIndex = rowIndex * mColumnsCount + columnIndex - startOffset
            if (dayIndex >= days.size) continue
            drawCell(canvas, rowIndex * mColumnsCount + columnIndex, dayIndex, days[dayIndex], columnIndex * mCellWidth, rowStartY, (columnIndex + 1) * mCellWidth, rowEndY)
        }
    }

    protected open fun drawCell(canvas: Canvas, cellIndex: Int, dayIndex: Int, day: Day, cellStartX: Int, cellStartY: Int, cellEndX: Int, cellEndY: Int) {

        val displayText: String = (dayIndex + 1).toString()
        val textPaint = getTextPaint(day, dayIndex)
        textPaint.getTextBounds(displayText, 0, displayText.length, mTextRect)

        // This centres the text horizontally; the y value is a baseline placed so the text bounds
        // sit centred within the cell height.
        val xPos: Float = (cellStartX + (mCellWidth - mTextRect.width()) / 2).toFloat()
        val yPos: Float = (cellStartY + (mCellHeight + mTextRect.height()) / 2).toFloat()
        canvas.drawText(displayText, xPos, yPos, textPaint)

        if (day.isLocked) {
            // The lock is a square of side mDrawableLockHeight, placed mDrawableLockPadding to the
            // right of the number and centred vertically.
            mLockVectorDrawable.setBounds(
                    (mCellWidth + mTextRect.width()) / 2 + cellStartX + mDrawableLockPadding,
                    (mCellHeight - mDrawableLockHeight) / 2 + cellStartY,
                    cellStartX + (mCellWidth + mTextRect.width()) / 2 + mDrawableLockHeight + mDrawableLockPadding,
                    cellStartY + (mCellHeight + mDrawableLockHeight) / 2
            )
            mLockVectorDrawable.draw(canvas)
        }
    }

    protected open fun getTextPaint(day: Day, dayIndex: Int) =
            when {
                // This check comes first, so today's date keeps the today paint even when it is a
                // day off.
                mToday.month == month && mToday.year == year && mToday.dayOfMonth == (dayIndex + 1) -> mTodayTextPaint
                day.isDayOff -> mDayOffTextPaint
                else -> mRegularTextPaint
            }


    data class Day(val isLocked: Boolean, val isDayOff: Boolean)
}
