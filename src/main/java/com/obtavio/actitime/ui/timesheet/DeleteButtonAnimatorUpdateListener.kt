/*
 * Animates the right margin of the given layout params, which pushes the record content in from
 * the right as the delete button shows or hides.
 */
package com.obtavio.actitime.ui.timesheet

import android.animation.ValueAnimator
import android.widget.FrameLayout

internal class DeleteButtonAnimatorUpdateListener(
        private val holder: DayRecordsAdapter.TimerRecordViewHolder<*, *>,
        private val layoutParams: FrameLayout.LayoutParams
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Only the right margin changes and the other three are kept. The animator must produce
        // Int values, or this cast throws.
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, animation.animatedValue as Int, layoutParams.bottomMargin)
        // Changing the params does not re-measure the view, so a layout pass is requested on every
        // frame.
        holder.recordContentLayout.requestLayout()
    }
}
