/*
 * Draws one line of title text centred in the view and ellipsized at the end to fit the width
 * inside the paddings. The text size grows linearly with the view's height, from 16sp at the
 * view's minimumHeight to 18sp at maximumHeight (56dp), and is recomputed on every draw. Setting
 * text requests a new layout.
 */
package com.obtavio.actitime.ui.tasks.comments

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import com.obtavio.actitime.R
import com.obtavio.actitime.ui.common.MeasureUtil
import com.obtavio.actitime.ui.common.getTextBounds

class TaskCommentsTitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {

    private val mMinTextSize: Float = MeasureUtil.sp(16, resources).toFloat()
    private val mMaxTextSize: Float = MeasureUtil.sp(18, resources).toFloat()

    /**
     * Public so callers can size the view against the height at which the text reaches its largest
     * size.
     */
    val maximumHeight: Int = MeasureUtil.dp(56, resources)

    // Text size grows linearly with the view height, from minimumHeight up to maximumHeight
    private val mTextSizeDelta: Float by lazy { (mMaxTextSize - mMinTextSize) / (maximumHeight - minimumHeight) }

    var text: String = ""
        set(value) {
            field = value
            requestLayout()
        }
    private val mTextPaint: TextPaint = TextPaint().apply {
        color = ContextCompat.getColor(context, R.color.colorSimpleBlackText)
        isAntiAlias = true
        style = Paint.Style.FILL
        typeface = Typeface.create("sans-serif", Typeface.NORMAL)
    }

    override fun onDraw(canvas: Canvas) {
        // Worked example with a minimumHeight of 40 and a maximumHeight of 56 in the same pixel
        // units: the delta is 2sp spread over 16px, so a height of 48 gives 16sp + 8 * 0.125sp =
        // 17sp. The delta is computed lazily on first use, so later changes to minimumHeight do
        // not affect it.
        mTextPaint.textSize = mMinTextSize + (height - minimumHeight) * mTextSizeDelta
        val availableWidth = (width - paddingStart - paddingEnd)
        // Text wider than the padded width is cut with a trailing ellipsis before it is measured,
        // so the centring below uses the width of the text that is actually drawn.
        val ellipsizedText = TextUtils.ellipsize(text, mTextPaint, availableWidth.toFloat(), TextUtils.TruncateAt.END).toString()
        val textBounds: Rect = mTextPaint.getTextBounds(ellipsizedText)
        // x centres the measured text bounds within the padded width; integer division drops half
        // a pixel on odd gaps. y is the baseline: the top padding plus the text height plus half
        // of the leftover vertical space, which centres the bounds vertically.
        canvas.drawText(ellipsizedText,
                paddingStart.toFloat() + (availableWidth - textBounds.width()) / 2,
                paddingTop + textBounds.height().toFloat() + (height - paddingTop - paddingBottom - textBounds.height()) / 2,
                mTextPaint)
    }
}
