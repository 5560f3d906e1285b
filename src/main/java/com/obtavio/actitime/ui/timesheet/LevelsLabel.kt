/*
 * Draws a single line "customer / project" that is cut with end ellipses to fit the view's width.
 * The width comes from the parent and the height comes from the font metrics plus padding.
 * setLevels stores the names and redraws. textColor and setEnabled both write the paint color, and
 * the disabled grey takes over while the view is disabled.
 */
package com.obtavio.actitime.ui.timesheet

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.annotation.ColorInt
import android.support.v4.content.ContextCompat
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View

import com.obtavio.actitime.R
import com.obtavio.actitime.presentation.common.ColorUtils
import com.obtavio.actitime.ui.common.MeasureUtil
import com.obtavio.actitime.ui.common.getTextBounds

class LevelsLabel(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int =  0
)
    : View(context, attrs, defStyle) {

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    /**
     * The separator's width is taken from the available width before the names are fitted.
     */
    private val mSlashText = " / "

    private var mCustomerName = ""
    private var mProjectName = ""

    private val mTextPaint = TextPaint().apply {
        this.color = ContextCompat.getColor(context, R.color.colorMainGrey)
        this.isAntiAlias = true
        this.style = Paint.Style.FILL
        this.textSize = MeasureUtil.sp(13, resources)
    }

    /**
     * Setting this changes the paint at once, even while the view is disabled, and
     * setEnabled(true) later restores it.
     */
    @ColorInt
    var textColor: Int = mTextPaint.color
        set(value) {
            field = value
            mTextPaint.color = value
        }

    fun setLevels(customerName: String, projectName: String) {
        mCustomerName = customerName
        mProjectName = projectName
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // top is negative, so bottom minus top is the full line height, and the padding is added
        // to it.
        val fontMetrics = mTextPaint.fontMetrics
        setMeasuredDimension(
            View.MeasureSpec.getSize(widthMeasureSpec),
            (fontMetrics.bottom - fontMetrics.top + paddingTop + paddingBottom).toInt())

    }

    override fun onDraw(canvas: Canvas) {
        val customerNameLength = mTextPaint.measureText(mCustomerName)
        val projectNameLength = mTextPaint.measureText(mProjectName)
        val availableLength = width - paddingStart - paddingEnd - mTextPaint.measureText(mSlashText)
        // Example: with 200 available, customer 150 and project 120 both exceed the half of 100,
        // so each is cut to 100. With customer 150 and project 40, only the customer is cut, to
        // 160.
        val text =  if (customerNameLength + projectNameLength > availableLength) {
            val halfAvailableLength = availableLength / 2
            if(customerNameLength > halfAvailableLength && projectNameLength > halfAvailableLength)
                "${ellipsizeString(mCustomerName, halfAvailableLength)} / ${ellipsizeString(mProjectName, halfAvailableLength)}"
            else if (customerNameLength > halfAvailableLength)
                "${ellipsizeString(mCustomerName, availableLength - projectNameLength)} / $mProjectName"
            else
                "$mCustomerName / ${ellipsizeString(mProjectName, availableLength - customerNameLength)}"
        } else {
            "$mCustomerName / $mProjectName"
        }
        // The baseline sits at paddingTop plus the bounds height of this exact text, so it varies
        // with the glyphs drawn.
        canvas.drawText(
            text,
            paddingStart.toFloat(),
            (paddingTop + mTextPaint.getTextBounds(text).height()).toFloat(),
            mTextPaint)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // A disabled view draws in colorDisable, and enabling it again uses the stored textColor.
        mTextPaint.color = if (enabled) textColor else ColorUtils.getColor(R.color.colorDisable)
        requestLayout()
    }

    /**
     * Returns the string unchanged if it fits in width, and otherwise returns it cut at the end
     * with an ellipsis.
     */
    private fun ellipsizeString(string: String, width: Float) = TextUtils.ellipsize(string, mTextPaint, width, TextUtils.TruncateAt.END)

}
