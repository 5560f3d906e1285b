/*
 * An ImageView whose background color is set, with or without animation, through a
 * ColorChangeHelper that works on the view's drawable as a GradientDrawable.
 */
package com.obtavio.actitime.ui.common

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.support.annotation.ColorInt
import android.util.AttributeSet
import android.widget.ImageView

class WorkflowStatusImageView @JvmOverloads constructor(context: Context,
                                               attrs: AttributeSet? = null,
                                               defStyle: Int = 0) : ImageView(context, attrs, defStyle) {

    /**
     * The lambda casts the drawable it receives to GradientDrawable, so a drawable of any other
     * type makes that cast throw.
     */
    private val mColorChangeHelper = ColorChangeHelper(this, { drawable -> drawable as GradientDrawable }, 0)

    fun setBackgroundColor(@ColorInt color: Int, isAnimated: Boolean) {
        mColorChangeHelper.setColor(color, isAnimated)
    }

}
