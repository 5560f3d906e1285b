/*
 * Draws one month's days in rows and treats each row as a week: touching any day highlights its
 * whole row, and onCellSelect selects that row. drawRow paints the touch and selection backgrounds
 * only across the cells that hold days, then lets the base class draw the row. Touches on blank
 * cells are ignored. A valid selection stores the row index in selectedWeek and reports the
 * touched day through onDateClick.
 */
package com.obtavio.actitime.ui.calendar.item

import android.content.Context
import android.graphics.Canvas
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.MotionEvent

import com.obtavio.actitime.R

import org.threeten.bp.LocalDate

class WeekCalendarItem @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0,
) : BaseMonthItem(context, attrs, defStyle) {

    private val mSelectedItemDrawable =
            ContextCompat.getDrawable(context, R.drawable.background_calendar_selected_item)!!

    private var mTouchedWeekIndex: Int? = null

    var selectedWeek: Int? = null

    override fun drawRow(canvas: Canvas, rowIndex: Int, top: Int, bottom: Int) {
        // Draw background of touched item
        if (mTouchedWeekIndex != null && rowIndex == mTouchedWeekIndex) {
            // On the first row the background starts after the startOffset empty leading cells;
            // every other row starts at x = 0.
            mTouchedItemDrawable.setBounds(
                    if (rowIndex == 0) mCellWidth * startOffset else 0,
                    top,
                    if (rowIndex == mRowsCount - 1) {
                        // The last row ends after the cells its days fill. With 7 columns,
                        // startOffset 3 and 31 days, (3 + 31) % 7 = 6 cells. A remainder of 0
                        // means the last row is full.
                        val cellsUsedInLastRow = (startOffset + days.size) % mColumnsCount
                        (if (cellsUsedInLastRow == 0) mColumnsCount else cellsUsedInLastRow) * mCellWidth
                    } else {
                        width
                    },
                    bottom
            )
            mTouchedItemDrawable.draw(canvas)
        }

        // Draw background of selected item
        if (selectedWeek != null && rowIndex == selectedWeek) {
            // Uses the same bounds as the touch background and is drawn after it, so the selection
            // covers the touch highlight.
            mSelectedItemDrawable.setBounds(
                    if (rowIndex == 0) mCellWidth * startOffset else 0,
                    top,
                    if (rowIndex == mRowsCount - 1) {
                        val cellsUsedInLastRow = (startOffset + days.size) % mColumnsCount
                        (if (cellsUsedInLastRow == 0) mColumnsCount else cellsUsedInLastRow) * mCellWidth
                    } else {
                        width
                    },
                    bottom
            )
            mSelectedItemDrawable.draw(canvas)
        }

        // The backgrounds are painted before the base row so they lie beneath what it draws.
        super.drawRow(canvas, rowIndex, top, bottom)
    }

    override fun onCellTouch(event: MotionEvent) {
        val touchedIndex = getTouchedCellIndex(event)
        // Indexes before the first day or after the last day are blank cells, and they leave the
        // highlight unchanged.
        if (touchedIndex < startOffset || touchedIndex > startOffset + days.size - 1) return

        // Integer division turns the cell index into its row: with 7 columns, index 10 is week 1.
        mTouchedWeekIndex = touchedIndex / mColumnsCount
        invalidate()
    }

    override fun onCellSelect(event: MotionEvent) {
        val selectedIndex = getTouchedCellIndex(event)
        if (selectedIndex < startOffset || selectedIndex > startOffset + days.size - 1) return

        mTouchedWeekIndex = null
        selectedWeek = selectedIndex / mColumnsCount
        invalidate()

        onDateClick?.let {
            // Reports the touched day, not the start of its week. With startOffset 3, index 10
            // gives day 8.
            it(LocalDate.of(year, month, selectedIndex - startOffset + 1))
        }

    }

    override fun onCellRelease(event: MotionEvent) {
        // Redraws only when a highlight was actually showing.
        if (mTouchedWeekIndex != null) {
            mTouchedWeekIndex = null
            invalidate()
        }
    }

    private fun getTouchedCellIndex(event: MotionEvent): Int {
        val row = ((event.y - mHeaderHeight) / mCellHeight).toInt()
        val column = (event.x / mCellWidth).toInt()
        return row * mColumnsCount + column
    }
}
