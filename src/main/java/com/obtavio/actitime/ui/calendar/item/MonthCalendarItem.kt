/*
 * Draws one year as a 3-by-4 grid of month cells under a header that shows the year, and turns
 * touches into a highlighted or selected month. onMeasure sets the cell width from the available
 * width. onDraw and getTouchedCellIndex both use that width to map between months and pixels.
 * mTouchedMonth holds the cell being touched. onCellSelect moves that cell into selectedMonth,
 * clears the touch highlight, redraws and reports the first day of the chosen month through
 * onDateClick.
 */
package com.obtavio.actitime.ui.calendar.item

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.MotionEvent

import com.obtavio.actitime.R
import com.obtavio.actitime.ui.common.MeasureUtil

import org.threeten.bp.LocalDate
import org.threeten.bp.Month

class MonthCalendarItem @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0,
) : BaseCalendarItem(context, attrs, defStyle) {

    /**
     * Three columns times four rows gives twelve cells, one for each Month value in calendar
     * order.
     */
    private val mColumnsCount = 3
    private val mRowsCount = 4
    /**
     * Recomputed on each onMeasure pass; onDraw and the touch mapping read the latest value.
     */
    private var mCellWidth = 1
    private val mCellHeight = MeasureUtil.sp(36, resources).toInt()
    private val mSelectedItemDrawable =
            ContextCompat.getDrawable(context, R.drawable.background_calendar_selected_item)!!

    private var mTouchedMonth: Month? = null

    var year: Int = 0
    var selectedMonth: Month? = null

    private var mRect = Rect()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Integer division: with a width of 1000 px each cell is 333 px, and the last pixel column
        // is left outside the grid.
        mCellWidth = width / mColumnsCount
        // The height ignores the height spec. With a 40 px header and 100 px cells the view
        // measures 440 px tall.
        val height = mRowsCount * mCellHeight + mHeaderHeight
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Draw year
        val yearText = year.toString()
        // The measured text bounds centre the year in the header. A year text 30 px tall in an 80
        // px header gets its baseline at 25 + 30 = 55.
        mRegularTextPaint.getTextBounds(yearText, 0, yearText.length, mRect)
        canvas.drawText(
                year.toString(),
                ((width - mRect.width()) / 2).toFloat(),
                (mHeaderHeight - mRect.height()) / 2 + mRect.height().toFloat(),
                mRegularTextPaint
        )

        // Draw months
        for (row in 0 until mRowsCount) {
            for (column in 0 until mColumnsCount) {
                // The cell index maps straight onto Month.values(): row 2, column 1 is index 7,
                // which is AUGUST.
                val month = Month.values()[row * mColumnsCount + column]
                val text = formatMonth(month)
                // The today paint is used only for the current month, and only when the shown year
                // is the current year.
                val paint = if (mToday.year == year && mToday.month == month) {
                    mTodayTextPaint
                } else {
                    mRegularTextPaint
                }
                paint.getTextBounds(text, 0, text.length, mRect)

                // The touch background is drawn first, then the selection background, then the
                // label. The text stays on top, and a selected cell covers its own touch
                // highlight.
                if (month == mTouchedMonth) {
                    mTouchedItemDrawable.setBounds(
                            column * mCellWidth,
                            mHeaderHeight + row * mCellHeight,
                            (column + 1) * mCellWidth,
                            mHeaderHeight + (row + 1) * mCellHeight
                    )
                    mTouchedItemDrawable.draw(canvas)
                }
                if (month == selectedMonth) {
                    mSelectedItemDrawable.setBounds(
                            column * mCellWidth,
                            mHeaderHeight + row * mCellHeight,
                            (column + 1) * mCellWidth,
                            mHeaderHeight + (row + 1) * mCellHeight
                    )
                    mSelectedItemDrawable.draw(canvas)
                }

                canvas.drawText(
                        text,
                        (column * mCellWidth + (mCellWidth - mRect.width()) / 2).toFloat(),
                        (mHeaderHeight + row * mCellHeight + (mCellHeight + mRect.height()) / 2)
                                .toFloat(),
                        paint
                )
            }
        }
    }

    override fun onCellTouch(event: MotionEvent) {
        val touchedIndex = getTouchedCellIndex(event)
        // Uses the same row and column arithmetic as onDraw, so the highlighted cell is the one
        // under the touch point.
        mTouchedMonth = Month.values()[touchedIndex]
        invalidate()
    }

    override fun onCellSelect(event: MotionEvent) {
        val selectedIndex = getTouchedCellIndex(event)
        selectedMonth = Month.values()[selectedIndex]
        // Clearing the touch highlight leaves only the selection background on the chosen month.
        mTouchedMonth = null
        invalidate()

        onDateClick?.let {
            // A selection always reports day 1 of the chosen month in the shown year.
            it(LocalDate.of(year, selectedMonth, 1))
        }
    }

    override fun onCellRelease(event: MotionEvent) {
        // Redraws only when a highlight was actually showing.
        if (mTouchedMonth != null) {
            mTouchedMonth = null
            invalidate()
        }
    }

    private fun getTouchedCellIndex(event: MotionEvent): Int {
        // Subtracting the header height makes row 0 begin just below the year header; both
        // coordinates are truncated toward zero.
        val row = ((event.y - mHeaderHeight) / mCellHeight).toInt()
        val column = (event.x / mCellWidth).toInt()
        return row * mColumnsCount + column
    }
}
