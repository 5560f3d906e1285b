/*
 * One-shot layout listener that runs the supplied height-change function at the first layout
 * change and then removes itself. The function's type matches VisibilityChangeHeight, and the
 * returned animator is ignored.
 */
package com.obtavio.actitime.ui.timesheet

import android.animation.ValueAnimator
import android.view.View
import android.widget.TextView

class VisibilityHeightLayoutListener(
        private val view: TextView, private val changeHeight: () -> ValueAnimator
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        changeHeight()
        view.removeOnLayoutChangeListener(this)
    }
}
