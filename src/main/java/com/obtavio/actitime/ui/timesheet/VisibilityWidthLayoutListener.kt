/*
 * One-shot layout listener for an image view's width. At the first layout change it animates the
 * width to start padding plus the drawable's intrinsic width plus end padding when visible, or to
 * 0 when hidden, then applies the visibility. It removes itself after starting the animation; the
 * adapter's setVisibilityWithWidthAnimation attaches it.
 */
package com.obtavio.actitime.ui.timesheet

import android.view.View
import android.widget.ImageView

import com.obtavio.actitime.ui.common.changeWidthAnimatedAndResetAfterChanging
import com.obtavio.actitime.ui.common.setVisibility

class VisibilityWidthLayoutListener(private val view: ImageView, private val isVisible: Boolean
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        val newWidth = when (isVisible) {
            // A missing drawable counts as 0 width, so a visible view without an image animates to
            // its padding alone. For example, 8 px of padding on each side and a 24 px drawable
            // give 40 px.
            true -> view.paddingStart + (view.drawable?.intrinsicWidth ?: 0) + view.paddingEnd
            false -> 0
        }
        view.changeWidthAnimatedAndResetAfterChanging(newWidth,
                { view.setVisibility(isVisible) }
        )
        view.removeOnLayoutChangeListener(this)
    }
}
