/*
 * Animates the left margin of the given layout params, which shifts the record content as the
 * timer button shows or hides.
 */
package com.obtavio.actitime.ui.timesheet

import android.animation.ValueAnimator
import android.widget.FrameLayout

internal class TimerButtonAnimatorUpdateListener(
        private val holder: DayRecordsAdapter.TimerRecordViewHolder<*, *>,
        private val layoutParams: FrameLayout.LayoutParams
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Only the left margin changes and the rest are kept. A non-Int animated value makes this
        // cast throw.
        layoutParams.setMargins(animation.animatedValue as Int, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin)
        // A layout pass is needed each frame for the new margin to take effect.
        holder.recordContentLayout.requestLayout()
    }
}
