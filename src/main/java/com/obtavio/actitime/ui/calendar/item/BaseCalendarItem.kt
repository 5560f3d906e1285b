/*
 * Abstract base view for calendar items that holds the paints, highlight drawable, header height
 * and today's date its subclasses draw with. It also turns raw touch events into three hooks: down
 * and move go to onCellTouch, up goes to onCellSelect, and any other action goes to onCellRelease
 * before default handling. Subclasses report a chosen date through onDateClick.
 */
package com.obtavio.actitime.ui.calendar.item

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.obtavio.actitime.R
import com.obtavio.actitime.presentation.common.DateUtil
import com.obtavio.actitime.ui.common.MeasureUtil

import org.threeten.bp.LocalDate
import org.threeten.bp.Month

abstract class BaseCalendarItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    /**
     * All four text paints share the 16sp size and differ only in color, and the today paint is
     * also bold.
     */
    protected val mRegularTextPaint = Paint().apply {
        color = Color.BLACK
        isAntiAlias = true
        style = Paint.Style.FILL
        textSize = MeasureUtil.sp(16, resources)
    }

    protected val mDayOffTextPaint =
        Paint().apply {
            color = ContextCompat.getColor(context, R.color.colorDayOff)
            isAntiAlias = true
            style = Paint.Style.FILL
            textSize = MeasureUtil.sp(16, resources)
        }

    protected val mTodayTextPaint =
        Paint().apply {
            color = ContextCompat.getColor(context, R.color.colorAccent)
            isAntiAlias = true
            style = Paint.Style.FILL
            textSize = MeasureUtil.sp(16, resources)
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }

    protected val mYearTextPaint =
        Paint().apply {
            color = ContextCompat.getColor(context, R.color.colorYearHeader)
            isAntiAlias = true
            style = Paint.Style.FILL
            textSize = MeasureUtil.sp(16, resources)
        }

    protected val mTouchedItemDrawable: Drawable =
        ContextCompat.getDrawable(context, R.drawable.background_calendar_highlighted_item)!!

    /**
     * Uses the same MeasureUtil.sp conversion as the text sizes, so the header scales along with
     * the text.
     */
    protected val mHeaderHeight = MeasureUtil.sp(36, resources).toInt()

    /**
     * Read once at construction, so a view that stays alive past midnight still marks the previous
     * day.
     */
    protected val mToday: LocalDate = LocalDate.now()

    protected fun formatMonth(month: Month): String = DateUtil.formatMonth(month, "MMMM")

    override fun onTouchEvent(event: MotionEvent) =
        when (event.actionMasked) {
            // Returning true on ACTION_DOWN keeps this view receiving the rest of the gesture.
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                onCellTouch(event)
                true
            }
            // Up is handled by onCellSelect only, and onCellRelease is not called for it.
            MotionEvent.ACTION_UP -> {
                onCellSelect(event)
                true
            }
            else -> {
                onCellRelease(event)
                super.onTouchEvent(event)
            }
        }

    var onDateClick: ((LocalDate) -> Unit)? = null

    protected abstract fun onCellRelease(event: MotionEvent)

    protected abstract fun onCellTouch(event: MotionEvent)

    protected abstract fun onCellSelect(event: MotionEvent)
}
