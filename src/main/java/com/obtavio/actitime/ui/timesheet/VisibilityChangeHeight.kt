/*
 * A callable that measures the view's current text with the given alignment and adds the vertical
 * padding. It starts a height animation to that value and returns the animator, and the stored
 * visibility is applied when the animation ends. It measures even when isVisible is false, so the
 * target is still the text height rather than 0.
 */
package com.obtavio.actitime.ui.timesheet

import android.animation.ValueAnimator
import android.text.Layout
import android.widget.TextView

import com.obtavio.actitime.ui.common.changeHeightAnimatedAndResetAfterChanging
import com.obtavio.actitime.ui.common.measureText
import com.obtavio.actitime.ui.common.setVisibility

internal class VisibilityChangeHeight(
        private val view: TextView, private val alignment: Layout.Alignment, private val isVisible: Boolean
) : () -> ValueAnimator {
    override fun invoke(): ValueAnimator {
        val newHeight = view.paddingTop + view.measureText(view.text, alignment).height + view.paddingBottom
        return view.changeHeightAnimatedAndResetAfterChanging(newHeight,
                { view.setVisibility(isVisible) }
        )
    }
}
