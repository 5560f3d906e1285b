/*
 * One-shot layout listener. At the first layout change it animates the view's height to the
 * measured, padded height of the given text (0 for empty text), then sets the visibility from
 * whether the text is empty. It removes itself after starting the animation, so later layouts do
 * not trigger it again. The text is only measured and is never assigned to the view.
 */
package com.obtavio.actitime.ui.timesheet

import android.text.Layout
import android.view.View
import android.widget.TextView

import com.obtavio.actitime.ui.common.changeHeightAnimatedAndResetAfterChanging
import com.obtavio.actitime.ui.common.measureText
import com.obtavio.actitime.ui.common.setVisibility

class TextHeightLayoutListener(
        private val view: TextView,
        private val text: String
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // For example, 6 px of padding above and below a 20 px text height gives a 32 px target.
        val newHeight = if (text.isEmpty()) {
            0
        } else {
            view.paddingTop + view.measureText(text, Layout.Alignment.ALIGN_NORMAL).height + view.paddingBottom
        }
        view.changeHeightAnimatedAndResetAfterChanging(newHeight,
                { view.setVisibility(text.isNotEmpty()) }
        )
        view.removeOnLayoutChangeListener(this)
    }
}
